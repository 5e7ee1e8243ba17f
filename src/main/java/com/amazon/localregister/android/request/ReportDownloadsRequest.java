/*
 * Asks the server to produce a transaction history or balance activity report for a date range.
 * The two static factories are the only way to create one, and each fixes the ReportType. The
 * private constructor fills a model with the type's enum name, the dates and the merchant's time
 * zone, and getRequestModel returns that model. The Boolean result is true whenever a response
 * reaches getResult.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Merchant;

public final class ReportDownloadsRequest extends BaseSpindleRequest<Boolean> implements NoProgressModalRequest {

    private final ReportDownloadsRequestModel requestModel = new ReportDownloadsRequestModel();

    /**
     * startDate and endDate are passed on as strings, with no parsing and no check of their order.
     */
    public static ReportDownloadsRequest newTransactionHistoryRequest(Context context,
                                                                      String startDate,
                                                                      String endDate,
                                                                      RequestListener<Boolean> listener) {
        return new ReportDownloadsRequest(
                context,
                ReportType.TRANSACTION_HISTORY,
                startDate,
                endDate,
                listener);
    }

    public static ReportDownloadsRequest newBalanceActivityRequest(Context context,
                                                                   String startDate,
                                                                   String endDate,
                                                                   RequestListener<Boolean> listener) {
        return new ReportDownloadsRequest(
                context,
                ReportType.BALANCE_ACTIVITY,
                startDate,
                endDate,
                listener);
    }

    private ReportDownloadsRequest(Context context,
                                   ReportType reportType,
                                   String startDate,
                                   String endDate,
                                   RequestListener<Boolean> listener) {
        super(context, 1, R.string.report_downloads_path, listener, Boolean.class);
        // name() gives the constant's exact text, so TRANSACTION_HISTORY is sent as
        // "TRANSACTION_HISTORY". Renaming a constant changes the value sent.
        requestModel.reportType = reportType.name();
        requestModel.startDate = startDate;
        requestModel.endDate = endDate;
        // The time zone is read from the Merchant singleton when the request is built, not later.
        requestModel.merchantTimeZone = Merchant.getInstance().getTimezoneString();
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    // The response body is ignored; a successful request always yields true.
    @Override
    protected final Boolean getResult(String resultString) {
        return true;
    }
    static class ReportDownloadsRequestModel {
        /**
         * requestId is always sent as 0, since nothing in this class changes it.
         */
        int requestId = 0;
        String reportType;
        String startDate;
        String endDate;
        String merchantTimeZone;
    }

    enum ReportType {
        TRANSACTION_HISTORY,
        BALANCE_ACTIVITY
    }
}
