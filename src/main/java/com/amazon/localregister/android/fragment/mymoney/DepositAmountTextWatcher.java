/*
 * Re-evaluates the deposit button's enabled state on every edit of the amount field, using
 * MyMoneyOneTimeDepositFragment.isDepositEnabled. The balance, bank account spinner and field are
 * captured when BalanceResponseListener creates the watcher.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.Money;

final class DepositAmountTextWatcher extends TextChangeWatcher
{
    final MyMoneyOneTimeDepositFragment outer;

    final View depositButton;

    /**
     * Balance as of the reply that created this watcher; it is not refreshed if the model later
     * changes.
     */
    final Money balanceValue;

    final Spinner depositOptions;

    final EditText depositAmount;

    DepositAmountTextWatcher(MyMoneyOneTimeDepositFragment myMoneyOneTimeDepositFragment,
                             View depositButton,
                             Money balanceValue,
                             Spinner depositOptions,
                             EditText depositAmount)
    {
        this.outer = myMoneyOneTimeDepositFragment;
        this.depositButton = depositButton;
        this.balanceValue = balanceValue;
        this.depositOptions = depositOptions;
        this.depositAmount = depositAmount;
    }

    @Override
    public void onTextChange(final CharSequence s)
    {
        // Runs on each text change, so typing past the balance or below one dollar disables the
        // button right away.
        this.depositButton.setEnabled(MyMoneyOneTimeDepositFragment.isDepositEnabled(this.balanceValue,
                                                                                     this.depositOptions,
                                                                                     this.depositAmount));
    }
}// -------------------- CLASS
