/*
 * Sends a scheduled transfer as a JSON body built with the base class's Gson, under the
 * put_scheduled_transfer string resource; the result type is Object, and response handling is left
 * entirely to the base class.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.request.RequestListener;

import java.nio.charset.Charset;

public final class PutScheduledTransferRequest extends BaseLiabilityRequest<Object> {

    private final ScheduledTransfer scheduledTransfer;

    public PutScheduledTransferRequest(Context context,
                                       ScheduledTransfer scheduledTransfer,
                                       RequestListener<Object> listener) {
        super(context, R.string.put_scheduled_transfer, listener, Object.class);
        this.scheduledTransfer = scheduledTransfer;
    }

    @Override
    public final byte[] getBody() {
        String request = getGsonBuilder().toJson(scheduledTransfer);
        // The bytes use the platform default charset, as the other liability requests do.
        return request.getBytes(Charset.defaultCharset());
    }
}
