/*
 * Lets the user edit a copy of the model's scheduled transfer (auto deposits on or off, frequency,
 * destination bank account and a kept balance threshold) and saves it with a PUT request. The
 * fragment listens to MyMoneyModel only between onResume and onPause. Each update notification
 * either rebinds the form from the model or, right after a successful save, asks the parent
 * callback to reload settings. Binding needs the model to hold a transfer, so onActivityCreated
 * shows a progress bar until one arrives. Frequency picking and one-time deposits are handed to
 * the parent through DepositSettingsCallback, which onStart takes from the parent fragment.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.adapter.BankAccountAdapter;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.liability.PutScheduledTransferRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

/**
 * Fragment for editing deposit settings
 */
public final class DepositSettingsFragment extends BankAccountBaseFragment implements
        MyMoneyModel.ScheduledTransferListener {
    View acceptButton;
    /**
     * Working copy made in bindScheduledTransfer. The switch and button handlers change it, and
     * only the accept handler sends it to the server, so cancelling leaves the model's transfer
     * untouched.
     */
    ScheduledTransfer scheduledTransfer;
    DepositSettingsCallback callback;
    /**
     * Set only by a successful save. It makes the next onScheduledTransferUpdated call reload
     * settings instead of rebinding, and that call clears it.
     */
    boolean awaitingSave = false;

    public static DepositSettingsFragment newInstance() {
        return new DepositSettingsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mymoney_deposit_settings;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no transfer in the model yet, the form stays hidden and accept stays disabled;
        // onScheduledTransferUpdated binds the form once the model reports a transfer.
        if (MyMoneyModel.getInstance().getScheduledTransfer() == null) {
            rootView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.content_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.accept).setEnabled(false);
        } else {
            bindScheduledTransfer();
        }
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // callback is assigned in onStart, and only when the parent fragment implements
                // DepositSettingsCallback.
                callback.closeSettings();
                AnalyticsTracker.getInstance().trackViewClicked(
                        getString(R.string.analytics_cancel));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host is the deposit settings dialog, which adds this fragment through its child
        // manager. callback stays as it was when the parent is missing or is not a
        // DepositSettingsCallback.
        if (parentFragment != null && (parentFragment instanceof DepositSettingsCallback)) {
            callback = (DepositSettingsCallback) parentFragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause means updates are seen only while the fragment
        // is resumed; the check in onActivityCreated covers a transfer that is already loaded
        // before then.
        MyMoneyModel.getInstance().addScheduleTransferListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyMoneyModel.getInstance().removeScheduleTransferListener(this);
    }

    @Override
    public void onScheduledTransferUpdated() {
        if (awaitingSave) {
            // The flag is cleared before the callback, so any later update rebinds the form
            // normally.
            awaitingSave= false;
            callback.reloadSettings();
        } else {
            bindScheduledTransfer();
        }
    }

    /**
     * Rebuilds the whole form from the model's current transfer. It makes the working copy, wires
     * every control, then sets initial expansion, threshold text and spinner selection from the
     * copy. It runs again on each update, and because every handler is installed with a set call,
     * the old handlers are replaced rather than stacked.
     */
    private void bindScheduledTransfer() {
        rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.content_container).setVisibility(View.VISIBLE);

        ScheduledTransfer modelTransfer = MyMoneyModel.getInstance().getScheduledTransfer();

        // Deep copy of scheduledTransfer to avoid any modification of the object in the model
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        // Using modelTransfer.getClass() keeps the runtime type of the model's object in the copy.
        this.scheduledTransfer =  gson.fromJson(gson.toJson(modelTransfer),
                modelTransfer.getClass());

        ((TextView) rootView.findViewById(R.id.title))
                .setText(getString(R.string.deposit_settings));

        final Switch autoDepositsSwitch = (Switch) rootView.findViewById(
                R.id.automatic_deposits_switch);
        final View depositsContainer = rootView.findViewById(
                R.id.deposits_container);

        final Switch keepBalanceSwitch = (Switch) rootView.findViewById(
                R.id.keep_amazon_balance_switch);
        final View amazonBalanceAmountContainer = rootView.findViewById(
                R.id.amazon_balance_amount_container);

        final View amazonBalanceOptionContainer = rootView.findViewById(
                R.id.amazon_balance_option_container);

        autoDepositsSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, final boolean
                            isChecked) {
                        AppUtils.setExpanded(autoDepositsSwitch, depositsContainer, isChecked, true);
                        AppUtils.setExpanded(autoDepositsSwitch, amazonBalanceOptionContainer,
                                isChecked, true);
                        // Only the auto deposits switch writes to the working copy at once; the
                        // keep-balance switch just expands its container, and its state is read on
                        // accept.
                        scheduledTransfer.setActive(isChecked);
                    }
                });

        keepBalanceSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, final boolean
                            isChecked) {
                        AppUtils.setExpanded(keepBalanceSwitch, amazonBalanceAmountContainer,
                                isChecked, true);
                    }
                });

        rootView.findViewById(R.id.deposit_frequency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                callback.showDepositFrequencyPicker(scheduledTransfer);
            }
        });

        View scheduleOneTimeDepositButton = rootView.findViewById(R.id.schedule_one_time_deposit_button);
        // The one-time deposit button is enabled only when availableFunds compares greater than a
        // default-constructed Money and the model's verified-or-disbursements-allowed collection
        // is non-empty.
        Money availableFunds = MyMoneyModel.getInstance().getBalance().availableFunds;
        scheduleOneTimeDepositButton.setEnabled(
                new Money().compareTo(availableFunds) < 0 &&
                !MyMoneyModel.getInstance().getVerifiedOrDisbursementsAllowed().isEmpty());
        scheduleOneTimeDepositButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(
                        getString(R.string.analytics_schedule_deposit));
                callback.openOneTimeDeposit();
            }
        });

        final Spinner spinner = (Spinner) rootView.findViewById(R.id.bank_account_spinner);
        BankAccountAdapter adapter = new BankAccountAdapter(context, false);

        acceptButton = rootView.findViewById(R.id.accept);
        // Accept starts enabled only if the adapter holds at least one bank account; choosing any
        // spinner item enables it again.
        acceptButton.setEnabled(adapter.getCount() > 0);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Spinner spinner = (Spinner) rootView.findViewById(R.id.bank_account_spinner);
                final Switch keepBalanceSwitch = (Switch) rootView.findViewById(R.id
                        .keep_amazon_balance_switch);

                // The destination is whichever bank account the spinner shows as selected at click
                // time.
                scheduledTransfer.setDestinationPaymentInstrumentId(
                        ((BankAccount) spinner.getSelectedItem()).getPaymentInstrumentId());
                if (keepBalanceSwitch.isChecked()) {
                    // The threshold is parsed from the amount field only while keep-balance is
                    // checked. With the switch off, any typed amount is discarded and the
                    // threshold is set to null.
                    scheduledTransfer.setThresholdAmount(Money.parse(((TextView) rootView
                            .findViewById(R.id.amazon_balance_amount)).getText().toString()));
                } else {
                    scheduledTransfer.setThresholdAmount(null);
                }

                // The model is not changed here. A successful response sets awaitingSave and asks
                // MyMoneyModel to update its transfer, and the resulting notification triggers
                // reloadSettings.
                new PutScheduledTransferRequest(context, scheduledTransfer, new SimpleRequestListener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        awaitingSave = true;
                        MyMoneyModel.getInstance().updateScheduledTransfer();
                    }
                }).start();

                // The analytics frequency is "DAILY" for daily transfers and otherwise the enum
                // name of the working copy's day of week, read from the edited copy just after the
                // request starts.
                String frequency = scheduledTransfer.getDepositFrequency() ==
                        ScheduledTransfer.DepositFrequency.DAILY ? scheduledTransfer
                        .getDepositFrequency().name() : scheduledTransfer.getDayOfWeek()
                        .name();
                AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                boolean active = scheduledTransfer.isActive();
                boolean balanceEnabled = scheduledTransfer.isBalanceEnabled();
                // The saved event is recorded only when the tracker has an analytics manager.
                if (tracker.analyticsManager != null) {
                    tracker.recordEvent(tracker.analyticsManager.getEventClient()
                            .createEvent("deposit_settings_saved")
                            .withAttribute("auto_deposit", String.valueOf(active))
                            .withAttribute("frequency", frequency)
                            .withAttribute("keep_amazon_balance", String.valueOf(balanceEnabled)));
                }
            }
        });

        spinner.setAdapter(adapter);
        spinner.setEmptyView(rootView.findViewById(R.id.empty_bank_account));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int
                    position, final long id) {
                acceptButton.setEnabled(true);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
                // Do Nothing
            }
        });

        // Update deposit summary
        updateDepositSummary();

        // Keep Amazon balance option
        AppUtils.setExpanded(keepBalanceSwitch, amazonBalanceAmountContainer, scheduledTransfer
                .isBalanceEnabled(), false);
        // The threshold text is filled only when the balance option is enabled; otherwise the
        // field is emptied, so a value from an earlier bind does not remain.
        String amazonBalanceAmountString = scheduledTransfer.isBalanceEnabled() ?
                scheduledTransfer.getThresholdAmount().toCurrencyString() : "";
        ((TextView) rootView.findViewById(R.id.amazon_balance_amount)).setText(
                amazonBalanceAmountString);

        // Select bank account
        BankAccount account = MyMoneyModel.getInstance().findBankAccount(scheduledTransfer
                .getDestinationPaymentInstrumentId());
        // Selects the adapter position of the account whose payment instrument id matches the
        // copy's saved destination.
        spinner.setSelection(adapter.getPosition(account));

        rootView.findViewById(R.id.when_will_i_get_my_money_link).setOnClickListener(new
                 View.OnClickListener() {
                     @Override
                     public void onClick(final View view) {
                         WebActivity.launch(context, getString(R.string.transferring_funds),
                         ServerUrls.getInstance(context).getMyMoneyWebPagesUrl() +
                         getString(R.string.help_schedule_transfer_timing_path));
                         AnalyticsTracker.getInstance().trackViewClicked(
                                 getString(R.string.analytics_when_will_i_get_my_money));
                     }
                 });
    }

    /**
     * Refreshes the auto-deposit expansion and the frequency label from the working copy without
     * rebuilding the form. It reads scheduledTransfer, so it must run after bindScheduledTransfer
     * has set it.
     */
    public void updateDepositSummary() {
        final Switch autoDepositsSwitch = (Switch) rootView.findViewById(
                R.id.automatic_deposits_switch);
        final View depositsContainer = rootView.findViewById(
                R.id.deposits_container);
        final View amazonBalanceOptionContainer = rootView.findViewById(
                R.id.amazon_balance_option_container);
        AppUtils.setExpanded(autoDepositsSwitch, depositsContainer, scheduledTransfer
                .isActive(), false);
        AppUtils.setExpanded(autoDepositsSwitch, amazonBalanceOptionContainer, scheduledTransfer
                .isActive(), false);

        String depositFrequencyString;
        if (scheduledTransfer.getDepositFrequency() ==
                ScheduledTransfer.DepositFrequency.DAILY) {
            depositFrequencyString =
                    getString(R.string.daily_deposits);
        } else {
            // A null day of week becomes an empty string instead of a resource lookup, so a weekly
            // transfer with no day shows the weekly label with a blank day.
            String dayOfWeekString = scheduledTransfer.getDayOfWeek() == null ? "" : context
                    .getString(AppUtils.getDayOfWeekResId(scheduledTransfer.getDayOfWeek()));
            depositFrequencyString =
                    getString(R.string.weekly_deposits_on, dayOfWeekString);
        }
        ((TextView) rootView.findViewById(R.id.deposit_frequency)).setText(
                depositFrequencyString);
    }
}
