/*
 * Requests the growth report, either for a Granularity or for a start and end time. The two
 * constructors differ only in which BaseReportRequest constructor they call; both pass the same
 * path resource and Growth result class.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.Growth;

public final class ReportGrowthRequest extends BaseReportRequest<Growth> {

    public ReportGrowthRequest(Context context,
                               Granularity granularity,
                               RequestListener<Growth> listener) {
        super(context, granularity, R.string.report_growth_path, listener, Growth.class);
    }

    public ReportGrowthRequest(Context context,
                               long startTime,
                               long endTime,
                               RequestListener<Growth> listener) {
        super(context, startTime, endTime, R.string.report_growth_path, listener, Growth.class);
    }



}
