package com.amazon.localregister.android.model.mymoney.bankaccount;

/**
 * Status of manual account verification
 */
public class ManualStatus {
    /**
     * Only the string is kept, and no enum limits which values may appear.
     */
    private String verificationStatus;
    public String getVerificationStatus() {
        return verificationStatus;
    }
}
