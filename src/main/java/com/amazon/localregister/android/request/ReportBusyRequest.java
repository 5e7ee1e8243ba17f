/*
 * Requests the busy report for a window of days chosen through the WindowSize enum. The
 * constructor turns the enum into a day count and stores it in a small model, which
 * getRequestModel hands to the base request.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.Busy;

public final class ReportBusyRequest extends BaseSpindleRequest<Busy> implements NoErrorModalRequest, NoProgressModalRequest{

    /**
     * requestId and txnsSalesSelected always keep their fixed defaults, 0 and "txns". Only
     * windowSize is set by the constructor.
     */
    static class ReportBusyRequestModel{
        int windowSize;
        int requestId = 0;
        String txnsSalesSelected = "txns";
    }

    private final ReportBusyRequestModel requestModel = new ReportBusyRequestModel();

    public enum WindowSize {
        Week,
        TwoWeeks,
        Month
    }

    public ReportBusyRequest(Context context,
                             WindowSize windowSize,
                             RequestListener<Busy> listener) {
        super(context, 1, R.string.report_busy_path, listener, Busy.class);
        // Week maps to 7, TwoWeeks to 14 and Month to 30. A null windowSize throws a
        // NullPointerException at this switch.
        switch (windowSize){
            case Week:
                requestModel.windowSize = 7;
                break;
            case TwoWeeks:
                requestModel.windowSize = 14;
                break;
            case Month:
                requestModel.windowSize = 30;
                break;
        }
    }
    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }
}
