/*
 * Requests the sales report with an extra compareToPrevious flag. Each constructor first lets
 * BaseReportRequest build its model. It then copies that model by a Gson round trip: the base
 * model is written to JSON and read back as ReportSalesRequestModel, after which the flag is set.
 * getRequestModel is overridden to return this copy in place of the base model.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.Sales;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

public final class ReportSalesRequest extends BaseReportRequest<Sales> {
    private final ReportSalesRequestModel requestModel;

    public ReportSalesRequest(Context context,
                              Granularity granularity,
                              boolean compareToPrevious,
                              RequestListener<Sales> listener) {
        super(context, granularity, R.string.report_sales_path, listener, Sales.class);
        // Only the fields this Gson instance writes out are carried into the copy. Any it skips
        // come back at their Java defaults.
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        requestModel = gson.fromJson(
                gson.toJson((BaseReportRequest.BaseReportRequestModel) super.getRequestModel()),
                ReportSalesRequestModel.class);
        requestModel.compareToPrevious = compareToPrevious;
    }

    public ReportSalesRequest(Context context,
                              long startTime,
                              long endTime,
                              boolean compareToPrevious,
                              RequestListener<Sales> listener) {
        super(context, startTime, endTime, R.string.report_sales_path, listener, Sales.class);
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        // Same copy as the other constructor, but starting from the time-range base model.
        requestModel = gson.fromJson(
                gson.toJson((BaseReportRequest.BaseReportRequestModel) super.getRequestModel()),
                ReportSalesRequestModel.class);
        requestModel.compareToPrevious = compareToPrevious;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    static final class ReportSalesRequestModel extends BaseReportRequest.BaseReportRequestModel {
        boolean compareToPrevious;

        private ReportSalesRequestModel() {}
    }
}
