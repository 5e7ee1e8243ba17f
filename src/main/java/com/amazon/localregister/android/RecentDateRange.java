/*
 * Defines the preset report ranges, each with a label resource and a request granularity.
 * fromIndex and toIndex map list positions to values, optionally placing Custom at index 0.
 * getRange turns a preset into a local start/end Calendar pair whose end is either today's
 * midnight or one millisecond before a later midnight.
 */
package com.amazon.localregister.android;

import android.content.Context;

import com.amazon.localregister.android.request.BaseReportRequest;

import java.util.Calendar;

public enum RecentDateRange {
    Today(R.string.today, BaseReportRequest.Granularity.Day),
    Yesterday(R.string.yesterday, BaseReportRequest.Granularity.Custom),
    LastWeek(R.string.last_week, BaseReportRequest.Granularity.Custom),
    LastMonth(R.string.last_month, BaseReportRequest.Granularity.Custom),
    Custom(R.string.custom, BaseReportRequest.Granularity.Custom);

    public int labelRes;
    public BaseReportRequest.Granularity granularity;
    private static String[] cachedLabels;
    private static String[] cachedFullLabels;

    RecentDateRange(final int labelRes, final BaseReportRequest.Granularity granularity) {
        this.labelRes = labelRes;
        this.granularity = granularity;
    }

    /**
     * With includeCustom, index 0 is Custom and the rest shift by one, so 2 gives Yesterday;
     * without it, indexes follow declaration order.
     */
    public static RecentDateRange fromIndex(final int index, final boolean includeCustom) {
        return includeCustom ?
                (index == 0 ? Custom : values()[index - 1]) :
                values()[index];
    }

    /**
     * This is the inverse of fromIndex: with includeCustom, Yesterday gives 2 and Custom gives 0.
     */
    public static int toIndex(final RecentDateRange value, final boolean includeCustom) {
        return includeCustom ?
                (value == Custom ? 0 : value.ordinal() + 1) :
                value.ordinal();
    }

    /**
     * Both arrays are built on the first call and reused. customFirst gives five labels led by
     * Custom; otherwise the result has four labels with Custom left out.
     */
    public static String[] getLabels(final Context context, final boolean customFirst) {
        if (cachedLabels == null) {
            cachedLabels = new String[]{
                    context.getString(Custom.labelRes),
                    context.getString(Today.labelRes),
                    context.getString(Yesterday.labelRes),
                    context.getString(LastWeek.labelRes),
                    context.getString(LastMonth.labelRes),
            };
        }

        if (cachedFullLabels == null) {
            cachedFullLabels = new String[]{
                    context.getString(Today.labelRes),
                    context.getString(Yesterday.labelRes),
                    context.getString(LastWeek.labelRes),
                    context.getString(LastMonth.labelRes),
            };
        }
        return customFirst ? cachedLabels : cachedFullLabels;
    }

    public Calendar[] getRange() {
        final Calendar start = Calendar.getInstance();
        // Start becomes local midnight today, and end begins as a copy of it.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        final Calendar end = (Calendar) start.clone();

        switch (this) {
            case Today:

                break;
            case Yesterday:
                start.add(Calendar.DATE, -1);
                end.add(Calendar.MILLISECOND, -1);
                break;
            case LastWeek: {
                final int day = start.get(Calendar.DAY_OF_WEEK);
                // Start steps back to this week's first day, then one more week. With Sunday as
                // the first day (value 1), a Wednesday (4) gives (4 - 1 + 7) % 7 = 3, so start
                // moves back 10 days; end is seven days later minus 1 ms.
                start.add(Calendar.DATE, -((day - start.getFirstDayOfWeek() + 7) % 7) - 7);

                end.setTimeInMillis(start.getTimeInMillis());
                end.add(Calendar.DATE, 7);
                end.add(Calendar.MILLISECOND, -1);
            }
            break;
            case LastMonth: {
                // Start moves into the previous month first, so the day bounds come from that
                // month; for example, February gives 28 or 29.
                start.add(Calendar.MONTH, -1);

                final int startDay = start.getActualMinimum(Calendar.DAY_OF_MONTH);
                final int endDay = start.getActualMaximum(Calendar.DAY_OF_MONTH);

                start.set(Calendar.DAY_OF_MONTH, startDay);
                end.setTimeInMillis(start.getTimeInMillis());
                end.set(Calendar.DAY_OF_MONTH, endDay);
                end.add(Calendar.DAY_OF_MONTH, 1);
                end.add(Calendar.MILLISECOND, -1);
            }
            break;
        }

        return new Calendar[]{start, end};
    }
}
