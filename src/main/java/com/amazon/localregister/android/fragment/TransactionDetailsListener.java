package com.amazon.localregister.android.fragment;

/**
 * The host activity of TransactionDetailsFragment must implement this, because the fragment casts
 * activity to it.
 */
public interface TransactionDetailsListener {
	void onRefundRequested(String transactionId, boolean disableFonPinRefunds);

	void onTransactionItemSelected(String itemId);
}
