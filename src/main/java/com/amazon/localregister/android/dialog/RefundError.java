/*
 * Refund amount errors and their message string resources.
 */
package com.amazon.localregister.android.dialog;

import com.amazon.localregister.android.R;

enum RefundError {
    ERROR_GENERAL(R.string.amount_refund_is_not_valid),
    ERROR_MORE_THAN_REFUNDABLE(R.string.amount_refund_no_more_than_refundable);

    /**
     * Shown in the refund dialog's error label.
     */
    int messageRes;

    RefundError(int messageRes) {
        this.messageRes = messageRes;
    }
}
