/*
 * Base screen for the reports pager, with phone and tablet subclasses chosen by launch(). It keeps
 * the user's report settings: a preset date range, a comparison period, a busy-time window size
 * and optional custom start and end dates. These settings survive recreation through the
 * instance-state bundle. Subclasses change them through the protected setters, which keep the
 * preset and period pairs consistent and notify every registered ReportRangeListener. Each
 * settings change and each page change records a view_report analytics event for the report on
 * screen.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;

import com.amazon.localregister.android.listener.BooleanListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.view.PageIndicator;
import com.amazon.localregister.android.view.graphs.ReportsViewPager;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseReportsActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, BooleanListener {

    /**
     * Holds the preset in effect before Custom was chosen. getGranularity falls back to it for
     * reports that cannot show a custom range.
     */
    protected RecentDateRange previousGranularity;
    protected RecentDateRange granularity;
    protected Date startDate;
    protected Date endDate;
    /**
     * The comparison period, paired with previousCompareGranularity in the same way as granularity
     * and previousGranularity.
     */
    protected ReportPeriod compareGranularity;
    protected ReportPeriod previousCompareGranularity;
    protected BusyWindowSize windowSize;
    private PageIndicator pageIndicator;
    /**
     * Replaced with a new empty set in onCreate, so listeners must register after onCreate has
     * run.
     */
    public Set<ReportRangeListener> reportListeners;
    ReportsViewPager pager;

    /**
     * Starts the appropriate ReportsActivity based on whether the device is a tablet or a phone.
     *
     * @param context a Context for starting the activity.
     */
    public static void launch(final Context context) {
        // The isTablet resource boolean decides which subclass opens.
        final Intent intent =
                context.getResources().getBoolean(R.bool.isTablet)
                        ? new Intent(context, ReportsTabletActivity.class)
                        : new Intent(context, ReportsPhoneActivity.class);
        context.startActivity(intent);
    }

    public BaseReportsActivity() {
        previousGranularity = RecentDateRange.LastMonth;
        granularity = RecentDateRange.LastMonth;
        compareGranularity = ReportPeriod.Month;
        previousCompareGranularity = ReportPeriod.Month;
        windowSize = BusyWindowSize.Week;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the activity reloads the layout for the new configuration. The settings carry
        // over through onSaveInstanceState and the restore steps in onCreate.
        recreate();
    }

    @Override
    protected void onSaveInstanceState(final Bundle state) {
        state.putString("granularity", granularity.name());
        state.putString("granularity_previous", previousGranularity.name());
        state.putString("granularityForCompare", compareGranularity.name());
        state.putString("granularityForComparePrev", previousCompareGranularity.name());
        state.putString("windowsize", windowSize.name());

        // Dates are written only when set. onCreate reads a missing key as 0 and treats 0 as
        // unset, so a date of exactly epoch 0 would not be restored.
        if (startDate != null) {
            state.putLong("startDate", startDate.getTime());
        }
        if (endDate != null) {
            state.putLong("endDate", endDate.getTime());
        }

        super.onSaveInstanceState(state);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String granularityString = savedInstanceState.getString("granularity");
            if (granularityString != null) {
                // valueOf throws IllegalArgumentException if the stored name is not a constant of
                // the enum.
                granularity = RecentDateRange.valueOf(granularityString);
            }

            granularityString = savedInstanceState.getString("granularity_previous");
            if (granularityString != null) {
                previousGranularity = RecentDateRange.valueOf(granularityString);
            }

            granularityString = savedInstanceState.getString("granularityForCompare");
            if (granularityString != null) {
                compareGranularity = ReportPeriod.valueOf(granularityString);
            }

            granularityString = savedInstanceState.getString("granularityForComparePrev");
            if (granularityString != null) {
                previousCompareGranularity = ReportPeriod.valueOf(granularityString);
            }

            granularityString = savedInstanceState.getString("windowsize");
            if (granularityString != null) {
                windowSize = BusyWindowSize.valueOf(granularityString);
            }

            long dateLong = savedInstanceState.getLong("startDate");
            if (dateLong != 0) {
                startDate = new Date(dateLong);
            }

            dateLong = savedInstanceState.getLong("endDate");
            if (dateLong != 0) {
                endDate = new Date(dateLong);
            }
        }
        reportListeners = new HashSet<ReportRangeListener>();

        setContentView(R.layout.activity_reports);
        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        // One page per ReportQuestion constant. Pager positions are used as indexes into
        // ReportQuestion.values(), so the pages must follow the enum order.
        pageIndicator.setPageCount(ReportQuestion.values().length);

        this.pager = (ReportsViewPager) findViewById(R.id.pager);
        this.pager.setAdapter(new ReportPagerAdapter(fragmentManager));
        this.pager.setOnPageChangeListener(this);

        // The first report is tracked here, since it is already on screen when the activity opens.
        trackReportView(ReportQuestion.values()[0]);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        new MenuInflater(context).inflate(R.menu.reports, menu);
        return true;
    }

    // Page of the pager selected: update the indicator and track the report view
    @Override
    public void onPageSelected(final int position) {
        pageIndicator.setCurrentPage(position);

        trackReportView(ReportQuestion.values()[position]);
    }

    /**
     * Tracks a view report analytics event with the given question.
     * @param question the currently selected report question
     */
    private void trackReportView(ReportQuestion question) {
        final int numDays;
        if (getGranularity(question) == RecentDateRange.Custom && endDate != null
                && startDate != null) {
            // Whole days between the dates, truncated by integer division, plus one so both ends
            // count. For example, dates 48 hours apart give 2 + 1 = 3, and dates 47 hours apart
            // give 1 + 1 = 2.
            numDays = (int) (((endDate.getTime() - startDate.getTime()) / 1000) / 60 / 60 / 24) + 1;
        } else {
            // -1 marks a non-custom range, or a custom range whose dates are not set yet.
            numDays = -1;
        }

        final String granularity;
        // The label follows the setting that the report actually uses: window size for the
        // busy-time report, comparison period for granularity reports, and date range for itemized
        // reports.
        if (isTimeBusyReport(question)) {
            granularity = getString(windowSize.labelRes);
        } else if (isGranularityReport(question)) {
            granularity = getString(getCompareGranularity(question).labelRes);
        } else {
            granularity = getString(getGranularity(question).labelRes);
        }

        final AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        final String name = getString(question.labelRes);
        // The event is skipped silently when no analytics manager is available.
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("view_report")
                    .withAttribute("name", name).withAttribute("granularity", granularity)
                    .withMetric("num_days", Double.valueOf(numDays)));
        }
    }

    public static boolean isTimeBusyReport(final ReportQuestion question) {
        return question == ReportQuestion.WhatTimeBusy;
    }

    public static boolean isGranularityReport(final ReportQuestion question) {
        // True for every question that is neither the busy-time report nor one of the itemized
        // reports, including the sales report.
        return !isTimeBusyReport(question) && !isItemizedReport(question);
    }

    public static boolean isItemizedReport(final ReportQuestion question) {
        return question == ReportQuestion.ReportDownloads
                || question == ReportQuestion.WhatIsMyBottomLine
                || question == ReportQuestion.AreMyTransactionsGrowing
                || question == ReportQuestion.WhatItemsSelling
                || question == ReportQuestion.WhatCategoriesSelling;
    }

    public static boolean isSalesReport(final ReportQuestion question) {
        return question == ReportQuestion.WhatAreMySales;
    }

    public final BusyWindowSize getWindowSize() {
        return this.windowSize;
    }

    public final ReportPeriod getCompareGranularity(final ReportQuestion question) {
        // A Custom period applies only to the sales report. Every other report gets the period
        // chosen before Custom.
        return (this.compareGranularity == ReportPeriod.Custom) && !isSalesReport(question)
                ? previousCompareGranularity
                : compareGranularity;
    }

    public final RecentDateRange getGranularity(final ReportQuestion question) {
        // A Custom range applies only to itemized reports. For example, after switching from
        // LastMonth to Custom, an itemized report gets Custom and any other report still gets
        // LastMonth.
        return (this.granularity == RecentDateRange.Custom) && !isItemizedReport(question)
                ? previousGranularity
                : granularity;

    }

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getEndDate() {
        return endDate;
    }

    @Override
    public final void onToggle(final boolean isExpanded) {
        // The listener's boolean directly enables or disables swiping between pages.
        this.pager.setPagingEnabled(isExpanded);
    }

    protected final void setGranularity(final RecentDateRange newGranularity) {
        // The previous preset is saved only on the step into Custom. Choosing Custom twice
        // therefore does not overwrite LastMonth with Custom.
        if (newGranularity == RecentDateRange.Custom && this.granularity != RecentDateRange.Custom) {
            this.previousGranularity = this.granularity;
        }

        this.granularity = newGranularity;

        // Choosing a custom range also moves the comparison period to Custom, saving the old
        // period first, so the two settings agree.
        if (newGranularity == RecentDateRange.Custom
                && this.compareGranularity != ReportPeriod.Custom) {
            this.previousCompareGranularity = this.compareGranularity;
            this.compareGranularity = ReportPeriod.Custom;
        }

        for (final ReportRangeListener reportListener : reportListeners) {
            reportListener.onPresetSelected(newGranularity);
        }

        trackReportView(getCurrentReport());
    }

    protected final void setCompareGranularity(final ReportPeriod newGranularity) {
        if (newGranularity == ReportPeriod.Custom && this.compareGranularity != ReportPeriod.Custom) {
            this.previousCompareGranularity = this.compareGranularity;
        }

        this.compareGranularity = newGranularity;

        // This mirrors setGranularity: a custom period forces the date range to Custom and saves
        // the prior preset.
        if (newGranularity == ReportPeriod.Custom && this.granularity != RecentDateRange.Custom) {
            this.previousGranularity = this.granularity;
            this.granularity = RecentDateRange.Custom;
        }

        for (final ReportRangeListener reportListener : reportListeners) {
            reportListener.onPeriodSelected(newGranularity);
        }

        trackReportView(getCurrentReport());
    }

    protected final void setWindowSize(final BusyWindowSize newWindowSize) {
        this.windowSize = newWindowSize;

        for (final ReportRangeListener reportListener : reportListeners) {
            reportListener.onBusyWindowSelected(newWindowSize);
        }

        trackReportView(getCurrentReport());
    }

    /**
     * Only notifies listeners and records no analytics event. Subclasses set startDate and endDate
     * before calling it.
     */
    protected final void notifyDateRangeChanged() {
        for (final ReportRangeListener reportListener : reportListeners) {
            reportListener.onCustomRangeSelected(startDate, endDate);
        }
    }

    protected final ReportQuestion getCurrentReport() {
        // Maps the pager's current position to its question by enum order.
        return ReportQuestion.values()[pager.getCurrentItem()];
    }
}
