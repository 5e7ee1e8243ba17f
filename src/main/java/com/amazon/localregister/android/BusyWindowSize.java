/*
 * Lists the three window lengths offered for the busy-time report. Each pairs a label string
 * resource with the matching ReportBusyRequest window size, and getLabels returns the labels in
 * declaration order.
 */
package com.amazon.localregister.android;

import android.content.Context;

import com.amazon.localregister.android.request.ReportBusyRequest;

public enum BusyWindowSize {
    Week(R.string.last_seven_days, ReportBusyRequest.WindowSize.Week),
    TwoWeeks(R.string.last_fourteen_days, ReportBusyRequest.WindowSize.TwoWeeks),
    Month(R.string.last_thirty_days, ReportBusyRequest.WindowSize.Month);

    public int labelRes;
    public ReportBusyRequest.WindowSize windowSize;
    private static String[] labels;

    BusyWindowSize(final int labelRes, final ReportBusyRequest.WindowSize windowSize) {
        this.labelRes = labelRes;
        this.windowSize = windowSize;
    }

    public static String[] getLabels(final Context context) {
        // The labels are built once and cached statically, so later calls return that same array
        // whatever context they pass.
        if (labels == null) {
            labels = new String[]{
                    context.getString(Week.labelRes),
                    context.getString(TwoWeeks.labelRes),
                    context.getString(Month.labelRes),
            };
        }
        return labels;
    }
}
