/*
 * Lets the user start verifying an existing account. onActivityCreated finds the account named by
 * the "payment_instrument_id" argument and stores it in a package-private field. Initiate starts
 * an InitiateMicroDepositsRequest whose InitiateVerificationListener reads that field and this
 * fragment's listener when the response arrives. Done reports to the host, and the help link opens
 * a web page.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.liability.InitiateMicroDepositsRequest;

/**
 * Fragment that lets the user initiate the verification of a bank account.
 */
public final class BankAccountVerificationFragment extends BankAccountBaseFragment
{
    /**
     * Package-private so that InitiateVerificationListener can pass it to the host; it is null
     * until onActivityCreated runs.
     */
    BankAccount bankAccount;
    /**
     * Set by the host; when null, success is not reported and Done does nothing.
     */
    public BankAccountVerificationListener listener;

    /**
     * {@inheritDoc}
     */
    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_mymoney_add_bank_account_initiate_verification;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        final String paymentInstrumentId = arguments.getString("payment_instrument_id");
        // The model must already hold this account, because its id is read on each Initiate tap.
        bankAccount = MyMoneyModel.getInstance().findBankAccount(paymentInstrumentId);
        rootView.findViewById(R.id.initiate_verification).setOnClickListener(new OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                // Each tap starts a new request with a new listener.
                new InitiateMicroDepositsRequest(context, bankAccount.getPaymentInstrumentId(),
                        new InitiateVerificationListener(BankAccountVerificationFragment.this)).start();
            }
        });
        rootView.findViewById(R.id.done).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                if (listener != null)
                {
                    // Not onDone, so a host can implement this listener and
                    // BankAccountSummaryListener together.
                    listener.onVerificationDone();
                }
            }
        });
        rootView.findViewById(R.id.why_do_i_need_to_verify_link).setOnClickListener(new OnClickListener()
        {
            @Override
            public final void onClick(final View view)
            {
                WebActivity.launch(context, getString(R.string.why_do_i_need_to_verify_my_bank_account),
                        getString(R.string.why_do_i_verify_my_url));
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_why_do_i_need_to_verify));
            }
        });
    }
}
