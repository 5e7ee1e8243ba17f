package com.amazon.localregister.android.model.mymoney;

import java.util.List;

/**
 * Set of deposit histories.
 */
public final class DepositHistories {
	/**
	 * Set of deposit histories.
	 */
	private List<DepositHistory> disbursements;
	/**
	 * Token for starting the next batch of deposit histories.
	 */
	private DepositHistoryToken nextStartToken;

	/**
	 * Getter names differ from the fields disbursements and nextStartToken, which keep the names
	 * used for binding.
	 */
	public final List<DepositHistory> getDeposits() {
		return disbursements;
	}

	public final DepositHistoryToken getToken() {
		return nextStartToken;
	}
}
