package com.amazon.localregister.android.model.mymoney;

import com.amazon.localregister.android.model.Money;

import java.util.Date;

/**
 * Deposit history
 */
public final class DepositHistory {
	/** This disbursement is open (not yet closed). */
	public static final String STATUS_OPEN = "OPEN";

	/** This disbursement is closed. */
	public static final String STATUS_CLOSED = "CLOSED";

	/** This disbursement failed. */
	public static final String STATUS_FAILED = "FAILED";

	/** This disbursement has failed due to insufficient funds. */
	public static final String STATUS_INSUFFICIENT_FUNDS = "INSUFFICIENT_FUNDS";

	/** This disbursement is unauthorized. */
	public static final String STATUS_UNAUTHORIZED = "UNAUTHORIZED";

	/**
	 * Payment instrument ID of the destination bank account.
	 */
	private String destinationPaymentInstrumentId;

	/**
	 * Status string provided by the server.
	 */
	private String status;

	/**
	 * Amount disbursed.
	 */
	private Money amount;

	/**
	 * Date the disbursement was opened.
	 */
	private Date openedDate;

	/**
	 * Date the disbursement was closed.
	 */
	private Date closedDate;

	public final Money getAmount() {
		return amount;
	}

	/**
	 * Null when no closed date was provided.
	 */
	public final Date getClosedDate() {
		return closedDate;
	}

	public final Date getOpenedDate() {
		return openedDate;
	}

	public final String getDestinationPaymentInstrumentId() {
		return destinationPaymentInstrumentId;
	}

	/**
	 * One of:
	 * <ul><li>STATUS_OPEN</li><li>STATUS_CLOSED</li><li>STATUS_FAILED</li><li>STATUS_INSUFFICIENT_FUNDS</li>
	 * <li>STATUS_UNAUTHORIZED</li></ul>
	 */
	public final String getStatus() {
		// Plain string, so compare it with equals against the constants. An unlisted or null value
		// matches none of them.
		return status;
	}
}
