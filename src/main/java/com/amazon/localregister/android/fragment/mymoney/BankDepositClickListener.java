/*
 * Runs when the deposit button is tapped: it picks the selected bank account and the deposit
 * amount and passes both to the fragment's OneTimeDepositListener, then logs the click. The amount
 * comes from the small-balance label's tag when that label is visible. Otherwise it comes from the
 * typed text, or from the hint, which BalanceResponseListener set to the balance.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.BankAccount;

final class BankDepositClickListener implements View.OnClickListener
{
    final MyMoneyOneTimeDepositFragment outer;

    final Spinner spinner;

    BankDepositClickListener(MyMoneyOneTimeDepositFragment myMoneyOneTimeDepositFragment, Spinner spinner)
    {
        this.outer = myMoneyOneTimeDepositFragment;
        this.spinner = spinner;
    }

    @Override
    public void onClick(final View v)
    {
        // With no listener attached, no deposit is requested, but the click is still tracked
        // below.
        if (this.outer.listener != null)
        {
            // The spinner's adapter is expected to hold BankAccount items; a null selection would
            // fail at the call below.
            BankAccount account = (BankAccount) this.spinner.getSelectedItem();
            TextView smallBalance = (TextView) this.outer.rootView.findViewById(R.id.small_deposit_amount_label);
            Money depositAmountValue;
            if (smallBalance.getVisibility() == View.VISIBLE)
            {
                depositAmountValue = (Money) smallBalance.getTag();
            }
            else
            {
                EditText depositAmount = (EditText) this.outer.rootView.findViewById(R.id.deposit_amount);
                // An empty field falls back to the hint, so a balance hint of 25.00 requests the
                // full 25.00.
                depositAmountValue = depositAmount.getText().toString().isEmpty() ? Money.parse(depositAmount.getHint()
                                                                                                            .toString())
                                                                                  : Money.parse(depositAmount.getText()
                                                                                                             .toString());
            }
            this.outer.listener.onDepositRequested(account.getPaymentInstrumentId(), depositAmountValue);
        }

        // Tracked on every click, whether or not a deposit was requested.
        AnalyticsTracker.getInstance()
                        .trackViewClicked(this.outer
                                          .getString(R.string.analytics_deposit_capital));
    }

}// -------------------- CLASS
