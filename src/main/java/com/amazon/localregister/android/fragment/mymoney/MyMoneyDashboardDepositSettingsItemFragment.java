/*
 * Dashboard item that shows the recurring deposit setting on a button and, for active non-daily
 * schedules, the next deposit date. onActivityCreated blanks both and starts a scheduled transfer
 * request. While resumed, the fragment is registered with the MyMoneyModel singleton as the
 * requester, so updateScheduledTransfer can start a new request, and as a listener, so
 * onScheduledTransferUpdated redraws from the model's scheduled transfer. onPause removes both
 * registrations, and retry is forwarded to the host activity, which must be a MyMoneyActivity.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.localregister.android.MyMoneyActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.dialog.DepositSettingsFragment;
import com.amazon.localregister.android.fragment.BaseFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.request.liability.GetScheduledTransferRequest;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class MyMoneyDashboardDepositSettingsItemFragment
    extends BaseFragment
    implements MyMoneyModel.ScheduledTransferListener, MyMoneyModel.ScheduledTransferRequester
{
    private TextView nextDepositDate;
    private Button recurringDepositsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mymoney_dashboard_deposit_setting_item, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        nextDepositDate = (TextView) rootView.findViewById(R.id.next_deposit_on_date);
        nextDepositDate.setVisibility(View.GONE);

        recurringDepositsButton = (Button) rootView.findViewById(R.id.recurring_bank_deposits_button);
        // The button starts with no text and stays blank until onScheduledTransferUpdated fills
        // it.
        recurringDepositsButton.setText(null);
        recurringDepositsButton.setOnClickListener(new EditDepositsClickListener(this));

        rootView.findViewById(R.id.recurring_deposit_error_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.retry_recurring_deposit_button)
                .setOnClickListener(new RetryClickListener(this));

        // The request starts at once, independent of the model registration that onResume does
        // later.
        GetScheduledTransferRequest getScheduledTransferRequest = new GetScheduledTransferRequest(context, new DepositSettingsItemRequestListener(this));
        getScheduledTransferRequest.start();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        MyMoneyModel.getInstance().setScheduledTransferRequester(this);
        MyMoneyModel.getInstance().addScheduleTransferListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Undoes onResume in reverse order, clearing the requester by setting it to null.
        MyMoneyModel.getInstance().removeScheduleTransferListener(this);
        MyMoneyModel.getInstance().setScheduledTransferRequester(null);
    }

    @Override
    public void updateScheduledTransfer()
    {
        // Builds and starts a request the same way onActivityCreated does.
        GetScheduledTransferRequest getScheduledTransferRequest = new GetScheduledTransferRequest(context, new DepositSettingsItemRequestListener(this));
        getScheduledTransferRequest.start();
    }

    @Override
    public void onScheduledTransferUpdated()
    {
        // isActive is called on this result, so the model must already hold a scheduled transfer
        // when this runs.
        ScheduledTransfer scheduledTransfer = MyMoneyModel.getInstance().getScheduledTransfer();

        final String buttonText;

        if (!scheduledTransfer.isActive())
        {
            buttonText = getString(R.string.recurring_deposits_off);
        }
        else
        {
            BankAccount bankAccount = MyMoneyModel.getInstance().findBankAccount(scheduledTransfer.getDestinationPaymentInstrumentId());

            String bankName = "";

            // The bank name appears only on tablets; on phones bankName stays empty and the format
            // string gets an empty first argument.
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                if (bankAccount != null && !TextUtils.isEmpty(bankAccount.getBankName())) {
                    // Only the text before the first comma is kept, so a name "A, B" becomes "A",
                    // while a name with no comma is kept whole.
                    bankName = TextUtils.split(bankAccount.getBankName(), ",")[0];
                }
            }

            // Any frequency other than DAILY takes the weekly wording.
            if (scheduledTransfer.getDepositFrequency() == ScheduledTransfer.DepositFrequency.DAILY)
            {
                // Bank details are inserted only when the destination account is found in the
                // model and is active; otherwise the generic daily text is used.
                buttonText = bankAccount != null && bankAccount.isActive() ?
                        getString(R.string.daily_deposits_to, bankName, bankAccount.getAccountNumberTail()) : getString(R.string.daily_deposits);
            }
            else // Weekly
            {
                buttonText = bankAccount != null && bankAccount.isActive() ?
                        getString(R.string.weekly_deposits_to, bankName, bankAccount.getAccountNumberTail()) : getString(R.string.weekly_deposits);
            }
        }

        // Fade the button in with its new text
        Animation fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        // The fade goes from fully transparent to opaque over the short animation duration
        // resource, and the text is set right after starting it so the new text fades in with the
        // button.
        fadeInAnimation.setDuration(context.getResources().getInteger(R.integer.animation_duration_short));
        recurringDepositsButton.startAnimation(fadeInAnimation);
        recurringDepositsButton.setText(buttonText);

        // The next deposit date is only applicable when the bank deposit frequency is weekly
        if (scheduledTransfer.isActive() && scheduledTransfer.getDepositFrequency() != ScheduledTransfer.DepositFrequency.DAILY)
        {
            // If an active weekly schedule has no next date, the date view is left as it was
            // rather than hidden.
            if (scheduledTransfer.getNextScheduledTransfer() != null)
            {
                // Uses the US locale so the abbreviated month stays English whatever the device
                // locale; the pattern gives a three-letter month, a two-digit day and a four-digit
                // year.
                SimpleDateFormat depositDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                nextDepositDate.setText(context.getString(R.string.next_deposit_on,
                        depositDateFormat.format(scheduledTransfer.getNextScheduledTransfer())));
                nextDepositDate.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            nextDepositDate.setVisibility(View.GONE);
        }
    }

    static final class EditDepositsClickListener
        implements android.view.View.OnClickListener
    {

        EditDepositsClickListener(MyMoneyDashboardDepositSettingsItemFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            AnalyticsTracker.getInstance().trackViewClicked(fragment.getString(R.string.analytics_edit_deposits));
            // Opens the deposit settings dialog under a fixed tag through the fragment's
            // fragmentManager.
            DepositSettingsFragment.newInstance().show(fragment.fragmentManager, "mymoney_deposit_settings_dialog");
        }

        final MyMoneyDashboardDepositSettingsItemFragment fragment;
    }

    static final class RetryClickListener
        implements android.view.View.OnClickListener
    {

        RetryClickListener(MyMoneyDashboardDepositSettingsItemFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onClick(View view)
        {
            ((MyMoneyActivity)fragment.activity).retryFailedLoads();
        }

        final MyMoneyDashboardDepositSettingsItemFragment fragment;
    }
}
