package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.utils.GsonFactory;
import com.amazon.localregister.android.utils.LongSerializer;
import com.android.volley.Request.Method;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Use this class to fetch and return any type of Report from Spindle. Prepares
 * the request body for all kind of report requests (Eg. Daily/Weekly/Monthly).
 *
 */

public abstract class BaseReportRequest<T> extends BaseSpindleRequest<T>
        implements NoErrorModalRequest, NoProgressModalRequest {

    /**
     * Enum for types of request.
     *
     */
    public static enum Granularity {Day, Week, Month, Year, Custom }

    /**
     * requestId is always 0 here. startDate and endDate stay 0 unless the date range constructor
     * is used.
     */
    public static class BaseReportRequestModel {
        String granularity;
        long startDate;
        long endDate;
        int requestId = 0;

        @SuppressWarnings("unused")
        protected BaseReportRequestModel() {
        }
    }

    private final BaseReportRequestModel requestModel = new BaseReportRequestModel();

    /**
     * Initializes the request holder to make report request.
     *
     * @param context
     * @param type
     * @param pathResId
     * @param l
     * @param clazz
     */
    public BaseReportRequest(Context context,
            Granularity type, int pathResId, RequestListener<T> l,
            Class<T> clazz) {
        super(context, Method.POST, pathResId, l, clazz);
        if (type != null) {
            // For example Day becomes "day". A null type leaves granularity null.
            requestModel.granularity = type.name().toLowerCase();
        }
    }

    /**
     * Initializes the request holder to make report request.
     *
     * @param context
     * @param startDate
     * @param endDate
     * @param pathResId
     * @param l
     * @param clazz
     */
    public BaseReportRequest(Context context, long startDate, long endDate, int pathResId,
            RequestListener<T> l, Class<T> clazz) {
        super(context, Method.POST, pathResId, l, clazz);
        // A date range is always sent as "custom".
        requestModel.granularity = Granularity.Custom.name().toLowerCase();
        requestModel.startDate = startDate;
        requestModel.endDate = endDate;
    }

    @Override
    protected Gson getGsonBuilder() {
        GsonBuilder gb = GsonFactory.createBaseGsonBuilder();
        // This Gson serializes the body and parses the result, so LongSerializer applies to boxed
        // Long values in both directions.
        gb.registerTypeAdapter(Long.class, new LongSerializer());

        return gb.create();
    }

    @Override
    protected Object getRequestModel() {
        return requestModel;
    }




}
