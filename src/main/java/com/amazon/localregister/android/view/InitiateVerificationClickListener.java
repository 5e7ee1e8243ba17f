/*
 * Starts micro-deposit verification for the account a row was bound to. A tap logs an analytics
 * click, then sends an InitiateMicroDepositsRequest for the account's payment instrument id. The
 * response goes to InitiateVerificationResponseListener, which reads this listener's view and
 * account to refresh the row.
 */
package com.amazon.localregister.android.view;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.request.liability.InitiateMicroDepositsRequest;

final class InitiateVerificationClickListener implements View.OnClickListener {
    final BankAccountView view;
    final BankAccount account;

    InitiateVerificationClickListener(BankAccountView bankAccountView, BankAccount account) {
        view = bankAccountView;
        this.account = account;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsTracker.getInstance().trackViewClicked(
                view.context.getString(R.string.analytics_initiate_verification));
        new InitiateMicroDepositsRequest(view.context,
                account.getPaymentInstrumentId(),
                new InitiateVerificationResponseListener(this)).start();
    }
}
