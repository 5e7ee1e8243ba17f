package com.amazon.localregister.android.fragment;

/**
 *interface to handle opening a detail view of a transaction.
 */
public interface TransactionListListener {
	
	/**
	 * Shows the given transaction.
	 * @param transactionId The transaction ID to show.
	 * @param isRefundTransaction Whether this is a refund.
	 * @param disableTapToRefund disable the ability to refund
	 */
	void openTransaction(String transactionId, boolean isRefundTransaction, boolean disableTapToRefund);

	/**
	 * @return boolean flag to represent whether or not the detail pane is visible.
	 */
	boolean isDetailPaneOpen();

}
