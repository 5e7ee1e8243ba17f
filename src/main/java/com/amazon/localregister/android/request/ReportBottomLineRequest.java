/*
 * Requests the bottom-line report, either for a Granularity or for an explicit start and end time.
 * Both constructors pass the same path resource and BottomLine result class to BaseReportRequest
 * and leave the request body to it.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.BottomLine;

public final class ReportBottomLineRequest extends BaseReportRequest<BottomLine> {

    public ReportBottomLineRequest(Context context,
                                   Granularity granularity,
                                   RequestListener<BottomLine> listener) {
        super(context, granularity, R.string.report_bottom_line_path, listener, BottomLine.class);
    }

    /**
     * startTime and endTime are passed through unchecked. Their units and order are left to
     * BaseReportRequest.
     */
    public ReportBottomLineRequest(Context context,
                                   long startTime,
                                   long endTime,
                                   RequestListener<BottomLine> listener) {
        super(context, startTime, endTime, R.string.report_bottom_line_path, listener, BottomLine.class);
    }
}
