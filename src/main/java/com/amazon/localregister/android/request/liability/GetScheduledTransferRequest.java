/*
 * Fetches the scheduled transfer as a ScheduledTransfer. BaseLiabilityRequest supplies the URL
 * formatting and the money-object Gson; only the endpoint resource comes from here.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.request.RequestListener;

public final class GetScheduledTransferRequest extends BaseLiabilityRequest<ScheduledTransfer> {

    public GetScheduledTransferRequest(Context context,
                                       RequestListener<ScheduledTransfer> listener) {
        super(context, R.string.get_scheduled_transfer, listener, ScheduledTransfer.class);
    }
}
