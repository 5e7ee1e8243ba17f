/*
 * Submits the two micro-deposit amounts typed into a row for verification. A tap logs an analytics
 * click, parses both fields as Money, converts each to whole cents and sends them with the
 * account's payment instrument id in a ValidateMicroDepositsRequest. Unlike
 * ValidateDepositsLimitClickListener, it checks no account limit first.
 * ValidateDepositsResponseListener handles the result.
 */
package com.amazon.localregister.android.view;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.request.liability.ValidateMicroDepositsRequest;

final class ValidateDepositsClickListener implements View.OnClickListener {
    final BankAccountView view;
    final BankAccountViewHolder holder;
    final BankAccount account;

    ValidateDepositsClickListener(BankAccountView bankAccountView,
            BankAccountViewHolder holder, BankAccount account) {
        view = bankAccountView;
        this.holder = holder;
        this.account = account;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsTracker.getInstance().trackViewClicked(
                view.context.getString(R.string.analytics_verify_bank_account));

        // The fields are read at tap time; AmountTextWatcher enables the button only while both
        // hold text.
        Money deposit1 = Money.parse(holder.depositAmount1.getText().toString());
        Money deposit2 = Money.parse(holder.depositAmount2.getText().toString());
        // Amounts are sent in whole cents, rounded: 1.25 becomes 125, and 0.29 (28.999... as a
        // double) becomes 29.
        int[] amounts = {(int) Math.round(deposit1.doubleValue() * 100), (int) Math.round(deposit2.doubleValue() * 100)};
        // The amounts array keeps field order: first deposit, then second.
        new ValidateMicroDepositsRequest(view.context, account.getPaymentInstrumentId(), amounts,
                new ValidateDepositsResponseListener(view)).start();
    }
}
