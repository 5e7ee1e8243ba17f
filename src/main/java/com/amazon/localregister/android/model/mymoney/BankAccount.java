package com.amazon.localregister.android.model.mymoney;

/**
 * Bank Account on file
 */
public final class BankAccount {
	/** bank account is active */
	public static final String ACCOUNT_ACTIVE = "Active";

    /** bank account is inactive */
	public static final String ACCOUNT_INACTIVE = "Inactive";

	/**
	 * Values compared against accountStatus. Only ACCOUNT_STATUS_VERIFIED is checked in this
	 * class.
	 */
	public static final String ACCOUNT_STATUS_VERIFIED = "Verified";
	public static final String ACCOUNT_STATUS_VERIFICATION_NO_STARTED = "VerificationNotStarted";
	public static final String ACCOUNT_STATUS_VERIFICATION_IN_PROGRESS = "VerificationInProgress";
    public static final String ACCOUNT_STATUS_VERIFICATION_FAILED = "VerificationFailed";
	public static final String ACCOUNT_STATUS_IAV_ATTEMPTS_EXCEEDED = "VerificationAttemptsExceeded";
    public static final String ACCOUNT_STATUS_USER_PENDING = "VerificationUserPending";

    // ex: Active or Inactive
    private String accountActive;

    /**
	 * Optional name associated with account holder
	 */
	private String accountHolderName;

	/**
	 * Optional last four digits of the account number for this bank account
	 */
	private String accountNumberTail;

	/**
	 * The status of the account itself.
	 */
	private String accountStatus;

    /**
	 * Account type:  Business, Checking, etc.
	 */
	private String accountType;

	/**
	 * The name of the bank. Optional.
	 */
	private String bankName;

	/**
	 * Optional descriptive string for display
	 */
	private String label;

	/**
	 * Payment instrument id
	 */
	private String paymentInstrumentId;

	/**
	 * How many attempts remain. An integer >= 0. Optional (IAV)
	 */
	private int iavAttemptsRemaining;

    /**
	 * Maximum number of attempts. Optional (IAV)
	 */
	private int iavMaxAttempts;

    /**
	 * Specifies the status of verifiying the bank account.
	 */
	private BankAccountVerificationStatus  verificationStatus;

    public final String getAccountActive() {
        return accountActive;
    }

    /**
     * Exact, case-sensitive match on "Active", so a null or differently cased value is not active.
     */
    public final boolean isActive() {
        return ACCOUNT_ACTIVE.equals(accountActive);
    }

    public final String getAccountHolderName() {
		return accountHolderName;
	}

	public final String getAccountNumberTail() {
		return accountNumberTail;
	}

	public final String getAccountStatus() {
		return accountStatus;
	}

    public final boolean isVerified() {
        return ACCOUNT_STATUS_VERIFIED.equals(accountStatus);
    }

    /**
     * True only when accountActive is "Active" and accountStatus is "Verified".
     */
    public final boolean isActiveAndVerified() {
        return isActive() && isVerified();
    }

	public final String getAccountType() {
		return accountType;
	}

	public final String getBankName() {
        return bankName;
	}

	public final String getPaymentInstrumentId() {
		return paymentInstrumentId;
	}

	/**
	 * Defaults to 0 when the value is absent, so 0 does not tell "none left" apart from "not
	 * provided".
	 */
	public final int getAttemptsRemaining() {
		return iavAttemptsRemaining;
	}

    public final int getMaxAttempts() {
        return iavMaxAttempts;
    }

    public final BankAccountVerificationStatus getVerificationStatus() {
        return verificationStatus;
	}

	/**
	 * Returns null when neither label nor bankName is set.
	 */
	@Override
	public final String toString() {
		// if no label has been manually set, then generate a label.
		if (label == null && bankName != null) {
			// Keeps the text before the first comma. For example, bankName "First Bank, NA" with
			// tail "1234" gives "First Bank *1234". The result is stored in label, so later calls
			// return it unchanged.
			label = bankName.split(",")[0];
			if (accountNumberTail != null) {
				label = label + " *" + accountNumberTail;
			}
		}
		return label;
	}
}
