/*
 * Pairs a TransactionInfo with its Receipt. Both are independent references, and either may be
 * null until set.
 */
package com.amazon.localregister.android.model.transaction;

import com.amazon.localregister.android.model.Receipt;

/**
 * Data model for a transaction detail with transaction receipt info.
 */
public class TransactionDetail {
    private TransactionInfo transaction;
    private Receipt transactionReceiptInfo;

    public TransactionInfo getTransaction() {
        return transaction;
    }

    public Receipt getTransactionReceiptInfo() {
        return transactionReceiptInfo;
    }

    /**
     * Named setTransactionInfo although the getter is getTransaction; both use the same field.
     */
    public void setTransactionInfo(final TransactionInfo transaction) {
        this.transaction = transaction;
    }

    public void setTransactionReceiptInfo(final Receipt transactionReceiptInfo) {
        this.transactionReceiptInfo = transactionReceiptInfo;
    }
}
