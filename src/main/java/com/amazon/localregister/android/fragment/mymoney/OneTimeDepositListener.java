/*
 * Callbacks the one-time deposit screen makes: a deposit request with a bank account id and
 * amount, or a cancel.
 */
package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.model.Money;

public interface OneTimeDepositListener
{
    void onDepositRequested(final String bankAccountId, final Money amount);

    void onCancel();
}// -------------------- INTERFACE OneTimeDepositListener
