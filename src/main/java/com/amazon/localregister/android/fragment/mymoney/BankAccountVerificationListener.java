package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.model.mymoney.BankAccount;

/**
 * Observes the bank account verification page.
 */
public interface BankAccountVerificationListener {

    /**
     * Called when the verification is successfully initiated.
     *
     * @param bankAccount the bank account.
     */
    void onVerificationInitiated(BankAccount bankAccount);

    /**
     * Called when the user selects the "Done" button.
     */
    public void onVerificationDone();

}
