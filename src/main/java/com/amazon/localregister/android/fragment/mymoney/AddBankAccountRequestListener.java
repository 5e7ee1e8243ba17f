package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.Dialogs;

/**
 * A Listener designed to respond to the response from AddBankAccountRequest.
 */
public final class AddBankAccountRequestListener extends SimpleRequestListener {
    final BankAccountFormFragment fragment;

    protected AddBankAccountRequestListener(final BankAccountFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(final Object result)
    {
        // The result must be a BankAccount or null. A null result does nothing and shows no
        // message.
        final BankAccount newAccount = ((BankAccount) result);
        if (newAccount != null)
        {
            // There are two possible cases:
            // 1) bank account was already added to the system
            // and we should display the appropriate error,
            // 2) otherwise we proceed with the
            // microdeposit initiation flow.
            final BankAccount bankAccount = MyMoneyModel.getInstance().findBankAccount(newAccount.getPaymentInstrumentId());
            if (bankAccount != null)
            {
                // Bank account is already linked and verified
                if (bankAccount.isActiveAndVerified())
                {
                    Dialogs.createResourceDialog(fragment.context, R.string.bank_account_already_linked,
                            R.string.this_bank_account_has_already_been_added_and_verified, null);
                }
                // Bank account is already added, but needs to be verified.
                else
                {
                    Dialogs.createResourceDialog(fragment.context, R.string.bank_account_already_linked,
                            R.string.this_bank_has_already_been_added_but_not_verified, null);
                }
            }
            // Bank account has just been added and we need to request micro deposits.
            else
            {
                // Only an ID the model does not know yet moves on to micro deposits. The subclass
                // decides how they are started.
                fragment.initiateMicroDeposits(newAccount);
            }
        }
    }
}
