/*
 * Handles the balance reply for the one-time deposit screen. It stores the reply in the shared
 * MyMoneyModel, shows the available funds, and switches the deposit form between two layouts.
 * Below one dollar, the amount field is hidden and the whole non-negative balance is shown as a
 * fixed amount, which is saved as the label's tag. At one dollar or more, the field is shown with
 * the balance as its hint, and a DepositAmountTextWatcher re-checks the deposit button on every
 * edit. BankDepositClickListener later reads the label's visibility and tag to decide which amount
 * to send.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.BalanceModel;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppUtils;

final class BalanceResponseListener extends SimpleRequestListener
{
    /**
     * Fragment whose rootView, context and string resources every step below reads from.
     */
    final MyMoneyOneTimeDepositFragment outer;

    BalanceResponseListener(MyMoneyOneTimeDepositFragment myMoneyOneTimeDepositFragment)
    {
        this.outer = myMoneyOneTimeDepositFragment;
    }

    @Override
    public void onResponse(final Object response)
    {
        // The cast expects the balance request to deliver a BalanceModel; any other type throws
        // ClassCastException here.
        BalanceModel balanceResponse = (BalanceModel) response;
        MyMoneyModel.getInstance().setBalance(balanceResponse);

        // The balance is read back from the singleton, so the screen shows what the model holds.
        // If that is null, the default Money is shown, which this code treats as zero.
        BalanceModel balance = MyMoneyModel.getInstance().getBalance();
        Money balanceValue = new Money();
        if (null != balance)
        {
            balanceValue = balance.availableFunds;
        }

        AppUtils.showMoneyAmount(this.outer.context,
                                 balanceValue,
                                 (TextView) this.outer.rootView.findViewById(R.id.account_balance));

        // show/hide custom layouts based on a balance below one dollar
        EditText amount = (EditText) this.outer.rootView.findViewById(R.id.deposit_amount);
        TextView smallBalance = (TextView) this.outer.rootView.findViewById(R.id.small_deposit_amount_label);
        View balanceTitle = this.outer.rootView.findViewById(R.id.deposit_amount_title);
        Spinner depositOptions = (Spinner) this.outer.rootView.findViewById(R.id.bank_account);
        View depositButton = this.outer.rootView.findViewById(R.id.deposit);
        // Only a result of exactly -1 selects the small-balance layout. For example, 0.75 takes
        // this branch, while 1.00 and above take the else branch.
        if (balanceValue.compareTo(new Money(1d)) == -1)
        {
            // A negative balance is floored to the default Money, so -3.20 is shown and tagged as
            // zero rather than as a negative deposit.
            Money value = balanceValue.compareTo(new Money()) >= 0 ? balanceValue : new Money();
            smallBalance.setText(this.outer.getString(R.string.deposit_amount_with_amount_capital,
                                              value.toCurrencyString()));
            smallBalance.setVisibility(View.VISIBLE);
            // The tag carries the fixed deposit amount that BankDepositClickListener sends when
            // this label is visible.
            smallBalance.setTag(value);
            balanceTitle.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
            ((TextView) this.outer.rootView.findViewById(R.id.deposit_amount_fine_print))
                .setText(R.string.if_your_balance_is_less_than_one);
            // The amount field is hidden here, so its text is normally empty and only the bank
            // account count and a positive balance decide. With 0.75 and one account the button is
            // enabled; with zero it stays disabled.
            depositButton.setEnabled(MyMoneyOneTimeDepositFragment.isDepositEnabled(balanceValue,
                                                                                    depositOptions,
                                                                                    amount));
        }
        else
        {
            smallBalance.setVisibility(View.GONE);
            balanceTitle.setVisibility(View.VISIBLE);
            // The hint is the amount BankDepositClickListener falls back to when nothing is typed,
            // so the default deposit is the full balance.
            amount.setHint(balanceValue.toCurrencyString());
            // The watcher keeps this reply's balance for every later check.
            amount.addTextChangedListener(new DepositAmountTextWatcher(this.outer,
                                                                       depositButton,
                                                                       balanceValue,
                                                                       depositOptions,
                                                                       amount));
            amount.setVisibility(View.VISIBLE);
            ((TextView) this.outer.rootView.findViewById(R.id.deposit_amount_fine_print))
                .setText(R.string.one_dollar_minimum_for_one_time_transfers);
            // Sets the button for the current, possibly empty, text before any typing fires the
            // watcher.
            depositButton.setEnabled(MyMoneyOneTimeDepositFragment.isDepositEnabled(balanceValue,
                                                                                    depositOptions,
                                                                                    amount));
        }
    }
}// -------------------- CLASS
