package com.amazon.localregister.android.dialog;

/**
 * Receives the quantity chosen in RefundQuantityDialog, never above the refundable quantity passed
 * to the dialog.
 */
public interface RefundQuantityListener {

    /**
     * determines the quantity of items to be refunded.
     *
     * @param qty the quantity of items to be refunded.
     */
    void onQuantitySelected(int qty);
}
