/*
 * Groups a bank account's separate verification states for IAV, manual and micro-deposit checks,
 * each read through its own getter. BankAccount exposes this object through getVerificationStatus.
 */
package com.amazon.localregister.android.model.mymoney;

import com.amazon.localregister.android.model.mymoney.bankaccount.IavStatus;
import com.amazon.localregister.android.model.mymoney.bankaccount.ManualStatus;
import com.amazon.localregister.android.model.mymoney.bankaccount.MicroDepositsStatus;

public class BankAccountVerificationStatus {
    private IavStatus iavStatus;
    private ManualStatus manualStatus;
    private MicroDepositsStatus microDepositsStatus;

    public IavStatus getIavStatus() {
        return iavStatus;
    }

    public ManualStatus getManualStatus() {
        return manualStatus;
    }

    public MicroDepositsStatus getMicroDepositsStatus() {
        return microDepositsStatus;
    }
}
