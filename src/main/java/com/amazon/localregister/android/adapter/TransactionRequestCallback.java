package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.model.transaction.Transaction;
import com.amazon.localregister.android.model.transaction.TransactionList;
import com.amazon.localregister.android.request.RequestListener;

/**
 * Applies a page response to the adapter and refreshes it.
 */
final class TransactionRequestCallback extends RequestListener {


	private final TransactionListAdapter owner;

	TransactionRequestCallback(TransactionListAdapter owner) {

		this.owner = owner;
	}

	public void onResponse(Object obj) {

		TransactionList transactionList = (TransactionList) obj;
		// For a null response only loading is cleared, with no refresh and hasMore left as it was.
		owner.loading = false;

		/*
		 * The list contains the next page start value which we'll use to see if we
		 * have reached the end.
		 */

		if (transactionList != null) {

			String nextPageStart = transactionList.getNextPageStart();

			//check if there is more to load by comparing the next page start with current one
			if (nextPageStart == null || (owner.nextPageStart != null && owner.nextPageStart.equals(nextPageStart))) {

				owner.hasMore = false;
			}
			else {
				owner.hasMore = !transactionList.getTransactions().isEmpty();
			}

			owner.transactions.addAll(transactionList.getTransactions());

			owner.nextPageStart = nextPageStart;

			if (!owner.hasMore && owner.listener != null) {

				owner.listener.onTransactionsLoaded(owner.transactions);
			}

			/*
			 * Record the positions at which a new display date begins; the items
			 * at those positions show a date header.
			 */

			owner.dateHeaderPositions.clear();
			// Header positions are rebuilt over the whole list, because a new page may continue
			// the previous page's last date.
			String prevDate = "";

			for (int index = 0; index < owner.transactions.size(); index++) {

				Transaction transaction = owner.transactions.get(index);

				if (!prevDate.equals(transaction.getTransactionDisplayDate())) {

					owner.dateHeaderPositions.add(index);
					prevDate = transaction.getTransactionDisplayDate();
				}
			}

			owner.notifyDataSetChanged();
		}
	}

	public void onError() {

		owner.loading = false;
		// loadFailed makes the footer offer tap to retry.
		owner.loadFailed = true;

		owner.notifyDataSetChanged();
	}
}
