package com.amazon.localregister.android.model.mymoney.bankaccount;

/**
 * Status of micro-deposits account verification
 */
public class MicroDepositsStatus {

    /**
     * Enum.valueOf and name() use these exact spellings, so renaming a constant changes the text
     * it matches.
     */
    public enum VerificationStatus {
        NOT_STARTED,
        INITIATED,
        PENDING_VERIFICATION,
        ACH_FAILED,
        EXPIRED,
        VERIFICATION_FAILED,
        VERIFIED,
        PENDING_VERIFICATION_IN_LIMIT,
        PENDING_VERIFICATION_OUT_OF_LIMIT
    }
    // Number of attempts remaining to verify account
    private int attemptsRemaining;
    // Verification status as set through setVerificationStatus
    private VerificationStatus persistedVerificationStatus;

    private String verificationStatus;

    /**
     * Amount remaining for transfers before verification is complete
     */
    private String amountRemainingForTransfers;

    /**
     * Maximum amount allowed for transfers
     */
    private String maxAmountAllowedForTransfers;

    /**
     * Time remaining for transfers before verification is complete
     */
    private long timeRemainingForTransfers;

    /**
     * Time remaining before the verification expires
     */
    private long timeRemainingBeforeExpired;

    /**
     * Flag to indicate whether a disbursement is allowed in connection with status of this bank account.
     */
    private boolean disbursementAllowed;

    public int getAttemptsRemaining() {
        return this.attemptsRemaining;
    }

    /**
     * Reads the enum stored through setVerificationStatus, not the string field. Null until
     * something sets it.
     */
    public VerificationStatus getVerificationStatus() {
        return persistedVerificationStatus;
    }

    /**
     * Sets verification status.
     * @param verificationStatus The verification status.
     */
    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.persistedVerificationStatus = verificationStatus;
    }

    /**
     * Both time values are raw longs with no unit conversion here, so callers must agree on the
     * unit.
     */
    public long getTimeRemainingForTransfers() {
        return timeRemainingForTransfers;
    }

    /**
     * Amounts stay as strings, so a caller must parse them before comparing or adding.
     */
    public String getAmountRemainingForTransfers() {
        return amountRemainingForTransfers;
    }

    public String getMaxAmountAllowedForTransfers() {
        return maxAmountAllowedForTransfers;
    }

    public long getTimeRemainingBeforeExpired() {
        return timeRemainingBeforeExpired;
    }

    public boolean isDisbursementAllowed() {
        return disbursementAllowed;
    }
}
