package com.amazon.localregister.android.fragment.mymoney;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.BankAccountAdapter;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.request.liability.BalanceRequest;

/**
 * Screen for a one-time deposit. The deposit button starts disabled and only becomes usable once
 * the balance request answers and isDepositEnabled allows it.
 */
public final class MyMoneyOneTimeDepositFragment extends BankAccountBaseFragment
{
    /**
     * May be null. Button clicks then only record analytics and send nothing.
     */
    public OneTimeDepositListener listener;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_mymoney_one_time_deposit;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // clear cached values (ex. account balance)
        ((TextView) rootView.findViewById(R.id.account_balance)).setText(null);
        // setup deposit options
        Spinner depositOptions = (Spinner) rootView.findViewById(R.id.bank_account);
        depositOptions.setAdapter(new BankAccountAdapter(context, true));
        depositOptions.setEmptyView(rootView.findViewById(R.id.empty_bank_account));
        // setup deposit button
        View depositButton = rootView.findViewById(R.id.deposit);
        // Stays disabled until BalanceResponseListener evaluates the fetched balance.
        depositButton.setEnabled(false);
        depositButton.setOnClickListener(new BankDepositClickListener(this, depositOptions));
        // clear cached values (ex. deposit amount)
        ((EditText) rootView.findViewById(R.id.deposit_amount)).setHint(null);
        // Hidden until the balance response finds less than one dollar. BankDepositClickListener
        // uses this label's visibility to choose where the amount comes from.
        rootView.findViewById(R.id.small_deposit_amount_label).setVisibility(View.GONE);
        // setup cancel button
        rootView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        // query for account balance
        new BalanceRequest(requestContext, new BalanceResponseListener(this)).start();
    }

    /**
     * Deposits need a bank account and a positive balance; a typed amount must not exceed the balance and,
     * when the balance is at least one dollar, must be at least one dollar.
     */
    static boolean isDepositEnabled(final Money balance, final Spinner depositOptions, final EditText depositAmount)
    {
        // Needs at least one account and a balance above zero. For example, a balance of 0.00 or
        // -3.00 always disables the button.
        if (depositOptions.getAdapter().getCount() > 0 && new Money().compareTo(balance) < 0)
        {
            String amountText = depositAmount.getText().toString();
            Money amount = Money.parse(amountText);
            // An empty field counts as allowed, because the click then deposits the hint (the full
            // balance).
            if (!amountText.isEmpty())
            {
                if (amount.compareTo(balance) > 0)
                {
                    return false;
                }
                Money minimum = new Money(1d);
                // The one-dollar minimum applies only when the balance is at least one dollar.
                // Balance 5.00 with amount 0.50 is refused. A 0.80 balance has no minimum.
                if (minimum.compareTo(balance) <= 0 && minimum.compareTo(amount) > 0)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}// -------------------- CLASS MyMoneyOneTimeDepositFragment
