/*
 * Adds a Sale snapshot and the list of sold items to the shared transaction fields. The setters
 * store the given references as they are.
 */
package com.amazon.localregister.android.model.transaction;

import java.util.List;

/**
 * Data model for a transaction information for payment or refund.
 */
public class TransactionInfo extends BaseTransactionInfo {
    private Sale sale;
    private List<TransactionItem> items;

    public Sale getSale() {
        return sale;
    }

    public List<TransactionItem> getItems() {
        return items;
    }

    public void setSale(final Sale sale) {
        this.sale = sale;
    }

    public void setItems(final List<TransactionItem> items) {
        this.items = items;
    }
}
