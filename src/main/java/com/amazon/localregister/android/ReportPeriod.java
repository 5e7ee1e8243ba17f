/*
 * Defines the calendar periods Day, Week, Month and Year plus Custom, each with a label resource
 * and a request granularity. fromIndex and toIndex map list positions with Custom optionally
 * first, and getLabels supplies the matching label arrays.
 */
package com.amazon.localregister.android;

import android.content.Context;

import com.amazon.localregister.android.request.BaseReportRequest;

public enum ReportPeriod {
    Day(R.string.today, BaseReportRequest.Granularity.Day),
    Week(R.string.this_week, BaseReportRequest.Granularity.Week),
    Month(R.string.this_month, BaseReportRequest.Granularity.Month),
    Year(R.string.this_year, BaseReportRequest.Granularity.Year),
    Custom(R.string.custom, BaseReportRequest.Granularity.Custom);

    public int labelRes;
    public BaseReportRequest.Granularity granularity;
    private static String[] cachedLabels;
    private static String[] cachedFullLabels;

    ReportPeriod(final int labelRes, final BaseReportRequest.Granularity granularity) {
        this.labelRes = labelRes;
        this.granularity = granularity;
    }

    /**
     * With includeCustom, 0 is Custom and 1 to 4 give Day to Year; without it, 4 gives Custom, the
     * last constant.
     */
    public static ReportPeriod fromIndex(final int index, final boolean includeCustom) {
        return includeCustom ?
                (index == 0 ? Custom : values()[index - 1]) :
                values()[index];
    }

    /**
     * This is the inverse of fromIndex: with includeCustom, Week (ordinal 1) gives 2.
     */
    public static int toIndex(final ReportPeriod value, final boolean includeCustom) {
        return includeCustom ?
                (value == Custom ? 0 : value.ordinal() + 1) :
                value.ordinal();
    }

    /**
     * Both arrays are built together on the first call and then reused for any later context. The
     * customFirst array holds five labels, and the other holds four without Custom.
     */
    public static String[] getLabels(final Context context, final boolean customFirst) {
        if (cachedLabels == null) {
            cachedLabels = new String[]{
                    context.getString(Custom.labelRes),
                    context.getString(Day.labelRes),
                    context.getString(Week.labelRes),
                    context.getString(Month.labelRes),
                    context.getString(Year.labelRes),
            };
        }

        if (cachedFullLabels == null) {
            cachedFullLabels = new String[]{
                    context.getString(Day.labelRes),
                    context.getString(Week.labelRes),
                    context.getString(Month.labelRes),
                    context.getString(Year.labelRes),
            };
        }

        // If custom mode, return cached all labels.
        return customFirst ? cachedLabels : cachedFullLabels;
    }
}
