/*
 * Receives the full loaded transaction list once paging reaches its end.
 */
package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.model.transaction.Transaction;

import java.util.List;

public interface TransactionsLoadedListener {
    public void onTransactionsLoaded(List<Transaction> transactions);
}
