/*
 * Subclass of InitiateMicroDepositsRequest that overrides nothing. Its body and result handling
 * match the parent's; only the type is separate.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.request.RequestListener;

public final class FTEInitiateMicroDepositsRequest extends InitiateMicroDepositsRequest {

    public FTEInitiateMicroDepositsRequest(Context context,
                                           String paymentinstrumentId,
                                           RequestListener<Boolean> inListener) {
        super(context, paymentinstrumentId, inListener);
    }
}
