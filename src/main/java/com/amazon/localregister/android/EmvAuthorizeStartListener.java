/*
 * Drives EMVAuthorizeActivity through a request. Start runs the progress; success resets it and,
 * inside the callback handed to resetProgress, reveals the finalizing status and opens receipt
 * options. An error only cancels the progress ring.
 */
package com.amazon.localregister.android;

import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppUtils;

final class EmvAuthorizeStartListener extends SimpleRequestListener {
    final EMVAuthorizeActivity activity;

    EmvAuthorizeStartListener(final EMVAuthorizeActivity activity) {
        this.activity = activity;
    }

    EmvAuthorizeStartListener(final EMVAuthorizeActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public void onStart() {
        activity.startProgress();
    }

    @Override
    public void onResponse(final Object result) {
        // Showing the status and opening receipts are deferred into the Runnable given to
        // resetProgress rather than run at once.
        activity.resetProgress(new Runnable() {
            @Override
            public void run() {
                // An alpha of 1.0 makes the finalizing label fully opaque.
                activity.statusFinalizing.setAlpha(1.0f);
                AppUtils.openReceiptOptions(activity.context, false);
            }
        });
    }

    @Override
    public void onError() {
        // Failure only stops the progress ring, as in EmvAuthorizeResponseListener.
        activity.circularProgress.cancelAnimation();
    }
}
