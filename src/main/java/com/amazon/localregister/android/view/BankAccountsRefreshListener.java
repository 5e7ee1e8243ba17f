/*
 * Handles the response of a bank account list request. It finds the entry whose payment instrument
 * id matches the account the row was bound to and rebinds the row with that fresh entry and the
 * row's existing list listener. It then stores the whole list in MyMoneyModel. A null response
 * changes nothing.
 */
package com.amazon.localregister.android.view;

import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccounts;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;

final class BankAccountsRefreshListener extends SimpleRequestListener {
    final BankAccountView view;
    final BankAccount account;

    BankAccountsRefreshListener(BankAccountView bankAccountView, BankAccount account) {
        view = bankAccountView;
        this.account = account;
    }

    @Override
    public final void onResponse(Object response) {
        BankAccounts bankAccounts = (BankAccounts) response;

        if (bankAccounts != null) {
            // find the bank account in the list
            for (BankAccount account : bankAccounts.getBankAccounts()) {
                // If no id matches, the row keeps its old binding, but the model is still updated
                // below.
                if (account.getPaymentInstrumentId().equals(this.account.getPaymentInstrumentId())) {
                    view.bindAccount(account, view.fragment);
                    break;
                }
            }
            
            MyMoneyModel.getInstance().setBankAccounts(bankAccounts);
        }

    }
}
