/*
 * Requests the what-is-selling report, narrowed by an item category string. Each constructor takes
 * the model built by BaseReportRequest and copies it through a Gson JSON round trip into
 * ReportWhatIsSellingRequestModel. It then sets itemCtgSelected. getRequestModel returns that copy
 * in place of the base model.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.Selling;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

public final class ReportWhatIsSellingRequest extends BaseReportRequest<Selling> {
    /**
     * Extends the base report model by one field, so Gson can fill the inherited fields from the
     * base model's JSON.
     */
    static class ReportWhatIsSellingRequestModel extends BaseReportRequest.BaseReportRequestModel{
        String itemCtgSelected;

        /**
         * Gson can still use this private constructor, since it builds instances reflectively
         * during the copy.
         */
        private ReportWhatIsSellingRequestModel() {}
    }

    private final ReportWhatIsSellingRequestModel requestModel;

    public ReportWhatIsSellingRequest(Context context,
                                      Granularity granularity,
                                      String itemCtgSelected,
                                      RequestListener<Selling> listener) {
        super(context, granularity, R.string.report_what_is_selling_path, listener, Selling.class);
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        requestModel = gson.fromJson(
                gson.toJson((BaseReportRequest.BaseReportRequestModel) super.getRequestModel()),
                ReportWhatIsSellingRequestModel.class);
        // The category is stored as given, and a null value is not rejected.
        requestModel.itemCtgSelected = itemCtgSelected;
    }

    public ReportWhatIsSellingRequest(Context context,
                                      long startTime,
                                      long endTime,
                                      String itemCtgSelected,
                                      RequestListener<Selling> listener) {
        super(context, startTime, endTime, R.string.report_what_is_selling_path, listener, Selling.class);
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        requestModel = gson.fromJson(
                gson.toJson((BaseReportRequest.BaseReportRequestModel) super.getRequestModel()),
                ReportWhatIsSellingRequestModel.class);
        requestModel.itemCtgSelected = itemCtgSelected;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }
}
