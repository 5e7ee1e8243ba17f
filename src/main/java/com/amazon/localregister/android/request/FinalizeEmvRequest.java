/*
 * Sends the signature image for an EMV payment exactly as SignatureRequest does, differing only in
 * being marked to show no progress modal.
 */
package com.amazon.localregister.android.request;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Signature request for finalizing an EMV payment.
 */
public final class FinalizeEmvRequest extends SignatureRequest
        implements NoProgressModalRequest {

    public FinalizeEmvRequest(final Context context, final Bitmap signatureImage, final RequestListener<Boolean> listener) {
        super(context, signatureImage, listener);
    }
}
