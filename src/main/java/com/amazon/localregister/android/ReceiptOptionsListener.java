/*
 * Ends the ReceiptOptionsActivity flow with finishFlow(false) on any response, null or not, and
 * ignores the result.
 */
package com.amazon.localregister.android;

import com.amazon.localregister.android.request.SimpleRequestListener;

final class ReceiptOptionsListener extends SimpleRequestListener {
    final ReceiptOptionsActivity activity;

    private ReceiptOptionsListener(ReceiptOptionsActivity receiptOptionsActivity) {
        activity = receiptOptionsActivity;
    }

    ReceiptOptionsListener(ReceiptOptionsActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onResponse(Object obj) {
        activity.finishFlow(false);
    }
}
