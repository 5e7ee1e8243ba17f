package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.model.transaction.RefundableBalance;

/**
 * A click listener responsible for when the item/gratuity rows and the custom amount button
 * is clicked.
 */
public interface RefundItemListener {
    /**
     * item is null when the tip row's custom amount is clicked.
     */
    void onRefundItemClick(RefundableBalance.BalanceItem item);
}
