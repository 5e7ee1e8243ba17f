/*
 * One page of transaction summaries together with a nextPageStart string. Neither field has a
 * setter.
 */
package com.amazon.localregister.android.model.transaction;

import java.util.List;

public final class TransactionList {
    private List<Transaction> transactions;
    private String nextPageStart;

    public final List<Transaction> getTransactions() {
        return transactions;
    }

    public final String getNextPageStart() {
        return nextPageStart;
    }
}
