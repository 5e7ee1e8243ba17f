/*
 * Submits the two micro-deposit amounts like ValidateDepositsClickListener, but first counts the
 * active verified bank accounts in MyMoneyModel. At three or more, it shows an error dialog and
 * sends nothing. BankAccountView installs this listener when the micro-deposit status allows
 * disbursement.
 */
package com.amazon.localregister.android.view;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.liability.ValidateMicroDepositsRequest;
import com.amazon.localregister.android.util.Dialogs;

final class ValidateDepositsLimitClickListener implements View.OnClickListener {
    final BankAccountView view;
    final BankAccountViewHolder holder;
    final BankAccount account;

    ValidateDepositsLimitClickListener(BankAccountView bankAccountView,
            BankAccountViewHolder holder, BankAccount account) {
        view = bankAccountView;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsTracker.getInstance().trackViewClicked(
                view.context.getString(R.string.analytics_verify_bank_account));
        // With two active verified accounts the request is sent; with three the dialog is shown
        // instead.
        if (MyMoneyModel.getInstance().countActiveVerifiedBankAccounts() >= 3) {
            // The dialog only informs: nothing is sent, and the typed amounts stay in the fields.
            Dialogs.createResourceDialog(view.context, R.string.error,
                    R.string.not_allowed_to_add_bank_account_at_this_time, null);
        } else {
            Money deposit1 = Money.parse(holder.depositAmount1.getText().toString());
            Money deposit2 = Money.parse(holder.depositAmount2.getText().toString());
            // Same cents conversion as ValidateDepositsClickListener: rounded, so 1.25 becomes
            // 125.
            int[] amounts = {(int) Math.round(deposit1.doubleValue() * 100), (int) Math.round(deposit2.doubleValue() * 100)};
            // The result goes to ValidateDepositsResponseListener, the same handler the unlimited
            // path uses.
            new ValidateMicroDepositsRequest(view.context, account.getPaymentInstrumentId(), amounts,
                    new ValidateDepositsResponseListener(view)).start();
        }
    }
}
