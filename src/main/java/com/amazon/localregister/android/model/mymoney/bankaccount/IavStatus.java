package com.amazon.localregister.android.model.mymoney.bankaccount;

/**
 * Status of instant account verification
 */
public class IavStatus {
    /**
     * No setter or constructor assigns these fields, so they stay null or 0 unless filled
     * reflectively.
     */
    private String verificationStatus;
    // Number of attempts remaining to verify account
    private int attemptsRemaining;
    // Maximum number of attempts allowed to verify account
    private int maxAttemptsAllowed;

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public int getAttemptsRemaining() {
        return this.attemptsRemaining;
    }

    public int getMaxAttemptsAllowed() {
        return maxAttemptsAllowed;
    }
}
