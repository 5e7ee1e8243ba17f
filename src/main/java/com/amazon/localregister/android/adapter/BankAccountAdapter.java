/*
 * Fills a spinner adapter with bank accounts from the MyMoneyModel singleton, once, when the
 * adapter is built. With the flag set it adds the model's verified-or-disbursement list unchanged.
 * Otherwise it filters the model's full account list down to accounts that report active and
 * verified.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;

import java.util.List;

/**
 * An adapter for bank accounts. If verifiedOrDisbursements is true, it holds the verified or
 * disbursement-allowed bank accounts, otherwise only the active and verified bank accounts.
 */
public final class BankAccountAdapter extends ArrayAdapter<BankAccount> {

    public BankAccountAdapter(Context context, boolean verifiedOrDisbursements) {
        super(context, R.layout.spinner_item);
        // add verified accounts
        if (MyMoneyModel.getInstance() != null
            && MyMoneyModel.getInstance().getBankAccounts() != null
            && MyMoneyModel.getInstance().getBankAccounts().getBankAccounts() != null) {
                // Either branch runs only when the singleton, its account holder and its account
                // list are all non-null; otherwise the adapter stays empty.
                if(verifiedOrDisbursements) {
                    addAll(MyMoneyModel.getInstance().getVerifiedOrDisbursementsAllowed());
                }
                else {
                    addActiveVerifiedAccounts(MyMoneyModel.getInstance().getBankAccounts().getBankAccounts());
                }
        }
    }

    /**
     * Keeps the list's order and adds only accounts whose isActiveAndVerified() is true; a null
     * list adds nothing.
     */
    private void addActiveVerifiedAccounts(List<BankAccount> accounts) {
        if (accounts != null) {
            for (BankAccount account : accounts) {
                if (account.isActiveAndVerified()) {
                    add(account);
                }
            }
        }
    }
}
