package com.amazon.localregister.android.dialog;

/**
 * Callback for the selected refund reason.
 */
public interface RefundReasonListener {

    /**
     * Used to determine the reason an item is refunded.
     *
     * @param reason the reason an item was refunded.
     */
    void onReasonSelected(String reason);
}
