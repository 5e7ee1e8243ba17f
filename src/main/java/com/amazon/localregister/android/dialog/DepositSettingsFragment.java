/*
 * A dialog that puts the deposit settings screen in a child container and serves as the callback
 * for it, for the frequency picker and for the one-time deposit screen. The settings child is
 * added under the tag "deposit_settings" with no back stack entry, and one-time deposit is pushed
 * onto the child back stack. goBack pops that stack, or dismisses the dialog when the stack is
 * empty. showDepositFrequencyPicker stores the transfer that DepositFrequencyDialog later reads
 * through getScheduledTransfer, and onScheduleSelected writes the user's choice into it and
 * refreshes the settings summary.
 */
package com.amazon.localregister.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.fragment.mymoney.DepositSettingsCallback;
import com.amazon.localregister.android.fragment.mymoney.MyMoneyOneTimeDepositFragment;
import com.amazon.localregister.android.fragment.mymoney.OneTimeDepositListener;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer.DayOfWeek;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer.DepositFrequency;
import com.amazon.localregister.android.request.liability.CreateTransferRequest;

public final class DepositSettingsFragment extends BaseDialog implements DepositScheduleCallback, DepositSettingsCallback, OneTimeDepositListener {
    /**
     * Set only by showDepositFrequencyPicker and null until then. onScheduleSelected writes into
     * it, so the picker has to be opened through that method.
     */
    private ScheduledTransfer transfer;

    public static DepositSettingsFragment newInstance() {
        return new DepositSettingsFragment();
    }

    @Override // android.support.v4.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = layoutInflater.inflate(R.layout.dialog_mymoney, viewGroup, false);
        // The child is the fragment-package DepositSettingsFragment, a different class with the
        // same simple name. Because it is not on the back stack, goBack never pops it.
        getSupportChildFragmentManager().beginTransaction().add(R.id.mymoney_fragment_container, com.amazon.localregister.android.fragment.mymoney.DepositSettingsFragment.newInstance(), "deposit_settings").commit();
        return this.contentView;
    }

    @Override // com.amazon.localregister.android.fragment.mymoney.DepositSettingsCallback
    public final void reloadSettings() {
        goBack();
    }

    @Override // com.amazon.localregister.android.fragment.mymoney.DepositSettingsCallback
    public final void closeSettings() {
        goBack();
    }

    /**
     * With the one-time deposit screen open, the count is 1, so the pop returns to settings. From
     * settings alone the count is 0, so the whole dialog is dismissed.
     */
    private void goBack() {
        if (getSupportChildFragmentManager().getBackStackEntryCount() > 0) {
            getSupportChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }
    }

    @Override // com.amazon.localregister.android.fragment.mymoney.DepositSettingsCallback
    public final void showDepositFrequencyPicker(ScheduledTransfer scheduledTransfer) {
        this.transfer = scheduledTransfer;
        // Showing the picker in the child fragment manager makes this fragment its parent, so the
        // picker's getDepositCallback resolves to this instance.
        new DepositFrequencyDialog().show(getSupportChildFragmentManager(), "deposit_frequency_dialog");
    }

    @Override // com.amazon.localregister.android.dialog.DepositScheduleCallback
    public final ScheduledTransfer getScheduledTransfer() {
        return this.transfer;
    }

    @Override // com.amazon.localregister.android.dialog.DepositScheduleCallback
    public final void onScheduleSelected(DepositFrequency depositFrequency, DayOfWeek dayOfWeek) {
        com.amazon.localregister.android.fragment.mymoney.DepositSettingsFragment depositSettingsFragment =
                (com.amazon.localregister.android.fragment.mymoney.DepositSettingsFragment) getSupportChildFragmentManager().findFragmentByTag("deposit_settings");
        this.transfer.setFrequencyAndDayOfWeek(depositFrequency, dayOfWeek);
        depositSettingsFragment.updateDepositSummary();
    }

    @Override // com.amazon.localregister.android.fragment.mymoney.DepositSettingsCallback
    public final void openOneTimeDeposit() {
        MyMoneyOneTimeDepositFragment myMoneyOneTimeDepositFragment = new MyMoneyOneTimeDepositFragment();
        // The child reports onDepositRequested and onCancel straight to this dialog through this
        // field.
        myMoneyOneTimeDepositFragment.listener = this;
        getSupportChildFragmentManager().beginTransaction().add(R.id.mymoney_fragment_container, myMoneyOneTimeDepositFragment).addToBackStack("one_time_deposit").commit();
    }

    @Override // com.amazon.localregister.android.fragment.mymoney.OneTimeDepositListener
    public final void onDepositRequested(String str, Money money) {
        // The request's result goes to the dialog-package OneTimeDepositListener built around this
        // fragment, not to the listener interface implemented here.
        new CreateTransferRequest(activity, str, money, new com.amazon.localregister.android.dialog.OneTimeDepositListener(this)).start();
    }

    @Override // com.amazon.localregister.android.fragment.mymoney.OneTimeDepositListener
    public final void onCancel() {
        goBack();
    }
}
