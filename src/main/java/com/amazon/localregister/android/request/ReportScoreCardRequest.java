/*
 * Requests the score card report for a given Granularity, passing the path resource and ScoreCard
 * result class to BaseReportRequest. Unlike the bottom-line and growth requests, it has no
 * start-and-end-time constructor.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.ScoreCard;

public final class ReportScoreCardRequest extends BaseReportRequest<ScoreCard> {

    public ReportScoreCardRequest(Context context,
                                  Granularity granularity,
                                  RequestListener<ScoreCard> listener) {
        super(context, granularity, R.string.report_score_card_path, listener, ScoreCard.class);
    }
}
