package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.model.mymoney.BankAccount;

/**
 * Callbacks of the BankAccountFormFragment, implemented by its parent fragment
 * or by its host activity.
 */
public interface BankAccountFormListener
{
    /**
     * Called when the micro deposit request answers true.
     */
    void onMicroDepositsInitiated(BankAccount bankAccount);

    /**
     * Called on a false answer or on a request error.
     */
    void onMicroDepositsFailed(BankAccount bankAccount);

    public void onCancel();
}
