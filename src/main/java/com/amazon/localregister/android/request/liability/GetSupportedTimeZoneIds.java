/*
 * Fetches the supported time zone ids as TimeZones. It extends BaseCoralRequest directly and
 * builds its URL the same way the liability requests do, but keeps the base class's own Gson
 * rather than the money-object one. It implements the no-error and no-progress modal markers.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.TimeZones;
import com.amazon.localregister.android.request.BaseCoralRequest;
import com.amazon.localregister.android.request.NoErrorModalRequest;
import com.amazon.localregister.android.request.NoProgressModalRequest;
import com.amazon.localregister.android.request.RequestListener;

public final class GetSupportedTimeZoneIds extends BaseCoralRequest<TimeZones> implements NoErrorModalRequest,
        NoProgressModalRequest {

    public GetSupportedTimeZoneIds(Context context,
                                   RequestListener<TimeZones> inListener) {
        super(context,
                context.getString(R.string.get_supported_timezone_ids, context.getString(R.string.liabilitymanagement_base)),
                inListener,
                TimeZones.class);
    }
}
