/*
 * First-time-setup variant of the bank account form. It supplies its own layout and sends both
 * network steps through FTE request classes: adding the account, and starting micro-deposits for
 * the account once it is added.
 */
package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.AddBankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.request.liability.FTEAddBankAccountRequest;
import com.amazon.localregister.android.request.liability.FTEInitiateMicroDepositsRequest;

/**
 * A MyMoney Fragment to add a bank account during first time setup.
 */
public final class WelcomeAddBankAccountFragment extends BankAccountFormFragment
{

    /**
     * Returns a new instance with no arguments set.
     */
    public static WelcomeAddBankAccountFragment newInstance()
    {
        // No arguments are put on the fragment, so everything it needs comes from the base form at
        // runtime.
        WelcomeAddBankAccountFragment fragment = new WelcomeAddBankAccountFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_welcome_add_bank_account;
    }

    @Override
    protected void sendAddBankAccount(final AddBankAccount bankAccount)
    {
        // The reply goes to an AddBankAccountRequestListener bound to this fragment.
        new FTEAddBankAccountRequest(this.requestContext,
                                     bankAccount,
                                     new AddBankAccountRequestListener(this)).start();
    }

    @Override
    protected void initiateMicroDeposits(final BankAccount addedBankAccount)
    {
        // Micro-deposits are started using the added account's payment instrument id. The reply
        // handler gets both the account and this fragment's listener, so it can report the result.
        new FTEInitiateMicroDepositsRequest(this.requestContext,
                                            addedBankAccount.getPaymentInstrumentId(),
                                            new InitiateMicroDepositsListener(addedBankAccount,
                                                                              this.listener)).start();
    }
}// -------------------- CLASS WelcomeAddBankAccountFragment
