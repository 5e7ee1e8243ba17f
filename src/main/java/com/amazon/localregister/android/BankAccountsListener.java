/*
 * Receives the bank-accounts response for MyMoneyActivity. It either stores the accounts in the
 * MyMoneyModel singleton or, when the response is null, asks the activity to retry its failed
 * loads.
 */
package com.amazon.localregister.android;

import com.amazon.localregister.android.model.mymoney.BankAccounts;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;

final class BankAccountsListener extends SimpleRequestListener {
    final MyMoneyActivity activity;

    BankAccountsListener(final MyMoneyActivity activity) {
        this.activity = activity;
    }

    BankAccountsListener(final MyMoneyActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public void onResponse(final Object result) {
        final BankAccounts response = (BankAccounts) result;
        // A null result is handled as a failed load, not as an empty account list.
        if (response == null) {
            activity.retryFailedLoads();
        } else {
            MyMoneyModel.getInstance().setBankAccounts(response);
        }
    }
}
