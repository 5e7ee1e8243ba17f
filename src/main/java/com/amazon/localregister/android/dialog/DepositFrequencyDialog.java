/*
 * Builds an alert dialog where the user picks daily or weekly deposits and, for weekly, a weekday
 * from Sunday to Friday. The current ScheduledTransfer is read from the DepositScheduleCallback
 * returned by getDepositCallback, and it decides which radio button and weekday start selected. On
 * OK, the chosen frequency and the spinner's item go back through that same callback. The weekday
 * spinner is shown when the weekly button is checked and hidden when it is unchecked. A help link
 * opens a web page about transfer timing and records an analytics click.
 */
package com.amazon.localregister.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.adapter.EnumSpinnerAdapter;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer.DayOfWeek;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer.DepositFrequency;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.view.RadioButtonGroup;

public final class DepositFrequencyDialog extends DialogFragment {

    /**
     * Lists the six selectable weekdays; its selected item is reported on OK whichever frequency
     * is chosen.
     */
    Spinner frequencySpinner;
    RadioButtonGroup frequencyRadioGroup;

    @Override // android.support.v4.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = this.activity;
        // Neither the callback nor the transfer is checked here before use, so a callback must be
        // reachable and must hold a transfer when the dialog is created.
        ScheduledTransfer scheduledTransfer = getDepositCallback().getScheduledTransfer();
        View inflate = LayoutInflater.from(activity).inflate(R.layout.fragment_mymoney_deposit_frequency, null);
        inflate.findViewById(R.id.when_will_i_get_my_money_link).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                // The page address is the server's MyMoney web pages base URL followed by a path
                // taken from a string resource.
                WebActivity.launch(activity, getString(R.string.transferring_funds), ServerUrls.getInstance(activity).getMyMoneyWebPagesUrl() + getString(R.string.help_schedule_transfer_timing_path));
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_when_will_i_get_my_money));
            }
        });
        this.frequencySpinner = (Spinner) inflate.findViewById(R.id.frequency_dropdown);
        // Spinner positions 0 to 5 map to SUNDAY through FRIDAY in array order, so Saturday cannot
        // be chosen.
        EnumSpinnerAdapter<DayOfWeek> enumSpinnerAdapter = new EnumSpinnerAdapter(activity) {
            @Override // com.amazon.localregister.android.adapter.EnumSpinnerAdapter
            public final Object[] getItems() {
                DayOfWeek[] dayOfWeekArr = new DayOfWeek[6];
                dayOfWeekArr[0] = DayOfWeek.SUNDAY;
                dayOfWeekArr[1] = DayOfWeek.MONDAY;
                dayOfWeekArr[2] = DayOfWeek.TUESDAY;
                dayOfWeekArr[3] = DayOfWeek.WEDNESDAY;
                dayOfWeekArr[4] = DayOfWeek.THURSDAY;
                dayOfWeekArr[5] = DayOfWeek.FRIDAY;
                return dayOfWeekArr;
            }

            @Override // com.amazon.localregister.android.adapter.EnumSpinnerAdapter
            public final String toLabel(Object obj) {
                DayOfWeek dayOfWeek = (DayOfWeek) obj;
                // Each label is the string resource that AppUtils maps to the weekday, resolved
                // through the activity.
                return activity.getString(AppUtils.getDayOfWeekResId(dayOfWeek));
            }
        };
        enumSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        this.frequencySpinner.setAdapter(enumSpinnerAdapter);
        // The listener reacts only to the weekly button. Checking it shows the spinner and
        // unchecking it hides the spinner.
        this.frequencyRadioGroup = new RadioButtonGroup(inflate, new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                if (compoundButton.getId() == R.id.weekly_deposit_radio_button) {
                    DepositFrequencyDialog.this.frequencySpinner.setVisibility(z ? View.VISIBLE : View.GONE);
                }
            }
        }, R.id.daily_deposit_radio_button, R.id.weekly_deposit_radio_button);
        // DAILY is the receiver of equals, so a null frequency does not throw here; it takes the
        // weekly branch like any value other than DAILY.
        if (DepositFrequency.DAILY.equals(scheduledTransfer.getDepositFrequency())) {
            this.frequencyRadioGroup.selectButton(R.id.daily_deposit_radio_button);
            this.frequencySpinner.setVisibility(View.GONE);
        } else {
            this.frequencyRadioGroup.selectButton(R.id.weekly_deposit_radio_button);
            this.frequencySpinner.setVisibility(View.VISIBLE);
            // The enum ordinal is used as the spinner position. It matches the array index above
            // only while DayOfWeek declares SUNDAY through FRIDAY as its first six constants in
            // that order. A null day of week would throw here.
            this.frequencySpinner.setSelection(scheduledTransfer.getDayOfWeek().ordinal());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.deposit_frequency).setView(inflate).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public final void onClick(DialogInterface dialogInterface, int i) {
                // The callback is looked up again at click time instead of being captured from
                // onCreateDialog, and it is skipped if absent.
                DepositScheduleCallback depositCallback = DepositFrequencyDialog.this.getDepositCallback();
                if (depositCallback != null) {
                    RadioButton radioButton = null;
                    // A checkedId of -1 means no button is recorded as checked, so nothing is
                    // looked up in buttons.
                    if (DepositFrequencyDialog.this.frequencyRadioGroup.checkedId != -1) {
                        radioButton = (RadioButton) DepositFrequencyDialog.this.frequencyRadioGroup.buttons.get(DepositFrequencyDialog.this.frequencyRadioGroup.checkedId);
                    }
                    // The weekly button maps to WEEKLY and anything else maps to DAILY. The
                    // spinner item is passed in both cases; for example, daily checked with the
                    // spinner on TUESDAY sends (DAILY, TUESDAY).
                    depositCallback.onScheduleSelected(radioButton.getId() == R.id.weekly_deposit_radio_button ? DepositFrequency.WEEKLY : DepositFrequency.DAILY, (DayOfWeek) DepositFrequencyDialog.this.frequencySpinner.getSelectedItem());
                }
            }
        }).setNegativeButton(android.R.string.cancel, null);
        // The cancel button has no listener, so it only closes the dialog without calling the
        // callback.
        return builder.create();
    }

    /**
     * parentFragment is used when it implements DepositScheduleCallback. Otherwise activity is
     * cast, so activity must implement the interface whenever parentFragment does not.
     */
    final DepositScheduleCallback getDepositCallback() {
        Fragment fragment = parentFragment;
        return (fragment == null || !(fragment instanceof DepositScheduleCallback)) ? (DepositScheduleCallback) activity : (DepositScheduleCallback) fragment;
    }
}
