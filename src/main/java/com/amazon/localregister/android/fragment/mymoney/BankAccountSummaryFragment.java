/*
 * Shows the summary after an account is added, for the account named by the
 * "payment_instrument_id" argument. When the account's micro-deposit status reports time left for
 * transfers, it fills a message with a fixed 15-day window and the maximum transfer amount. When
 * no time is left, that message is hidden. The buttons call the host listener when it is set, and
 * the help link opens a web page.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.model.mymoney.bankaccount.MicroDepositsStatus;

/**
 * Fragment which shows a summary after a bank account has been added.
 */
public final class BankAccountSummaryFragment extends BankAccountBaseFragment {

    /**
     * Callback for the host of this fragment.
     */
    public BankAccountSummaryListener listener;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_mymoney_add_bank_account_summary;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The argument must be present and the model must already hold this account, because the
        // lookup result is used directly below.
        final String paymentInstrumentId = arguments.getString("payment_instrument_id");
        final BankAccount bankAccount = MyMoneyModel.getInstance().findBankAccount(paymentInstrumentId);

        // Stays null when the account has no verification status; then the message view keeps its
        // layout text and visibility.
        MicroDepositsStatus verificationStatus = null;
        if (bankAccount.getVerificationStatus() != null) {
            verificationStatus = bankAccount.getVerificationStatus().getMicroDepositsStatus();
        }

        if (verificationStatus != null)
        {

            final long timeRemainingForTransfers = verificationStatus.getTimeRemainingForTransfers();
            // Zero or a negative remaining time hides the message.
            if (timeRemainingForTransfers > 0)
            {
                // The day count is fixed and not derived from the remaining time; a remaining time
                // of 1 still shows 15.
                final int MAX_DAYS_TO_VERIFY = 15;
                final String maxAmountAllowedForTransfers = verificationStatus.getMaxAmountAllowedForTransfers();
                ((TextView) rootView.findViewById(R.id.you_have_x_days_to_verify)).setText(getString(
                        R.string.after_adding_a_bank_account_you_have_x_days_to_verify, MAX_DAYS_TO_VERIFY, maxAmountAllowedForTransfers));
            }
            else
            {
                rootView.findViewById(R.id.you_have_x_days_to_verify).setVisibility(View.GONE);
            }
        }
        rootView.findViewById(R.id.view_my_bank_accounts_button).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // With no listener set, this button and Done do nothing.
                if (listener != null) {
                    listener.onViewAccounts();
                }
            }
        });
        rootView.findViewById(R.id.done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) {
                    listener.onDone();
                }
            }
        });
        rootView.findViewById(R.id.why_do_i_need_to_verify_link).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // Opens the help page in WebActivity; the click is tracked after the launch.
                WebActivity.launch(context, getString(R.string.why_do_i_need_to_verify_my_bank_account),
                        getString(R.string.why_do_i_verify_my_url));
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_why_do_i_need_to_verify));
            }
        });
    }
}
