package com.amazon.localregister.android.model.mymoney;

/**
 * Deposit History token is used in pagination.
 */
public final class DepositHistoryToken {
	/**
	 * The timestamp of the last deposit history object in a batch
	 */
	private Double time;

	/**
	 * The tag is used to break tie between two deposit history objects with identical timestamps.
	 */
	private String tag;
}
