/*
 * Handles the result of a receipt email request for ReceiptOptionsActivity. A non-null Boolean
 * ends the flow with finishFlow(false), showing the sent toast first only for a declined
 * transaction. A null result does nothing.
 */
package com.amazon.localregister.android;

import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppUtils;

final class ReceiptEmailListener extends SimpleRequestListener {
    final ReceiptOptionsActivity activity;

    private ReceiptEmailListener(ReceiptOptionsActivity receiptOptionsActivity) {
        activity = receiptOptionsActivity;
    }

    /**
     * The byte argument is unused; this only forwards to the private constructor.
     */
    ReceiptEmailListener(ReceiptOptionsActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onResponse(Object result) {
        Boolean b = (Boolean) result;
        if (b != null) {
            if (activity.declinedTransaction) {
                AppUtils.showImageToast(activity.context, activity.getString(R.string.you_receipt_has_been_sent), R.drawable.toast_email);
            }
            activity.finishFlow(false);
        }
    }
}
