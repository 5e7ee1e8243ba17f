/*
 * Tablet version of the reports screen that moves report choice and period controls into the
 * action bar. A dropdown picks the report and drives the inherited pager. Two ToggleActionView tab
 * strips in the options menu pick the comparison period, the recent date range or, for time-busy
 * reports, the window size. Each page change invalidates the menu so onPrepareOptionsMenu re-syncs
 * the dropdown, the tab labels, the selected tab and which toggle shows. A Custom tab opens a date
 * range picker, and its result is handled by the DateRangeListener methods at the bottom.
 */
package com.amazon.localregister.android;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;

import com.amazon.localregister.android.dialog.DateRangeListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.view.PageChangeListener;
import com.amazon.localregister.android.view.ToggleActionView;

import java.util.Date;

public class ReportsTabletActivity extends BaseReportsActivity implements DateRangeListener {

    /**
     * Both toggles stay null until onCreateOptionsMenu finds them. onPrepareOptionsMenu and
     * onCancelled use them without a check, so the menu must contain granularity_toggle and
     * window_size_toggle.
     */
    private ToggleActionView granularityToggle;
    private ToggleActionView windowSizeToggle;

    /**
     * The tab index means different things for different reports. For granularity reports it
     * becomes a ReportPeriod whose tab list depends on the sales flag; otherwise it becomes a
     * RecentDateRange that depends on the itemized flag. A Custom tab applies nothing yet: it
     * opens the picker with no preset dates, and onDatesSelected applies the range later.
     */
    private final PageChangeListener granularityListener = new PageChangeListener() {
        @Override
        public final void onPageChanged(int newPage) {
            ReportQuestion query = getCurrentReport();
            if (isGranularityReport(query)) {
                ReportPeriod newGranularity = ReportPeriod.fromIndex(newPage,
                        isSalesReport(query));
                if (ReportPeriod.Custom == newGranularity) {
                    AppUtils.showDateRangePicker(ReportsTabletActivity.this, null, null, false);
                } else {
                    setCompareGranularity(newGranularity);
                }
            } else {
                RecentDateRange newRange = RecentDateRange.fromIndex(newPage,
                        isItemizedReport(query));
                if (RecentDateRange.Custom == newRange) {
                    AppUtils.showDateRangePicker(ReportsTabletActivity.this, null, null, false);
                } else {
                    setGranularity(newRange);
                }
            }
        }
    };

    /**
     * Window-size tabs map one to one onto BusyWindowSize ordinals, matching
     * setCurrentTab(windowSize.ordinal()) in onPrepareOptionsMenu; an index past the last constant
     * throws.
     */
    private final PageChangeListener windowSizeListener = new PageChangeListener() {
        @Override
        public final void onPageChanged(int newPage) {
            setWindowSize(BusyWindowSize.values()[newPage]);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On this screen, period and window size are chosen through the action bar toggles instead
        // of these buttons.
        findViewById(R.id.btn_report_granularity).setVisibility(View.GONE);
        findViewById(R.id.btn_report_window_size).setVisibility(View.GONE);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ArrayAdapter<CharSequence> listNavigationAdapter =
                ArrayAdapter.createFromResource(this, R.array.report_name_list,
                        R.layout.reports_spinner_dropdown_item);

        // The dropdown position is used both as the pager page and as a ReportQuestion ordinal, so
        // report_name_list must list reports in enum order. The analytics event is skipped when
        // the tracker has no analyticsManager.
        actionBar.setListNavigationCallbacks(listNavigationAdapter,
                new ActionBar.OnNavigationListener() {
                    @Override
                    public final boolean onNavigationItemSelected(int position, long
                            itemId) {
                        pager.setCurrentItem(position, true);
                        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
                        String reportName = getString(ReportQuestion.values()[position].labelRes);
                        if (tracker.analyticsManager != null) {
                            tracker.recordEvent(tracker.analyticsManager.getEventClient()
                                    .createEvent("report_nav_dropdown")
                                    .withAttribute("name", reportName));
                        }
                        return true;
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the two toggle ids among the menu's items are wired, each through the toggle_view
        // inside its action view.
        super.onCreateOptionsMenu(menu);

        // Setup action bar
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.granularity_toggle) {
                granularityToggle = (ToggleActionView)menu.getItem(i).getActionView()
                        .findViewById(R.id.toggle_view);
                granularityToggle.setOnItemClickedListener(granularityListener);
            } else if (menu.getItem(i).getItemId() == R.id.window_size_toggle) {
                windowSizeToggle = (ToggleActionView)menu.getItem(i).getActionView()
                        .findViewById(R.id.toggle_view);
                windowSizeToggle.setOnItemClickedListener(windowSizeListener);
            }
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        final ActionBar actionBar = getActionBar();
        // Keeps the dropdown in step with the pager after a swipe, using the same ordinal mapping
        // set up in onCreate.
        actionBar.setSelectedNavigationItem(getCurrentReport().ordinal());

        ReportQuestion query = getCurrentReport();
        String[] labels;
        int index;
        // This uses the same mode test as granularityListener, so a later tap is decoded against
        // the label list shown here. For example, a sales report gets the sales ReportPeriod
        // labels and its sales index.
        if (isGranularityReport(query)) {
            ReportPeriod newGranularity = getCompareGranularity(query);
            boolean isSales = isSalesReport(query);
            labels = ReportPeriod.getLabels(context, isSales);
            index = ReportPeriod.toIndex(newGranularity, isSales);
        } else {
            boolean isItemized = isItemizedReport(query);
            RecentDateRange range = getGranularity(query);
            labels = RecentDateRange.getLabels(context, isItemized);
            index = RecentDateRange.toIndex(range, isItemized);
        }

        granularityToggle.setTabs(labels, false);
        granularityToggle.setCurrentTab(index);

        windowSizeToggle.setTabs(BusyWindowSize.getLabels(context), false);
        windowSizeToggle.setCurrentTab(windowSize.ordinal());

        // Only one toggle is visible at a time: time-busy reports show the window size, and every
        // other report shows the granularity toggle.
        if (isTimeBusyReport(query)) {
            granularityToggle.setVisibility(View.GONE);
            windowSizeToggle.setVisibility(View.VISIBLE);
        } else {
            granularityToggle.setVisibility(View.VISIBLE);
            windowSizeToggle.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);
        // Makes onPrepareOptionsMenu run again so the toggles match the newly shown report.
        invalidateOptionsMenu();
    }

    @Override
    public final void onDatesSelected(Date startDate, Date endDate) {
        // The dates are stored first, so the range is in place before Custom is applied and before
        // listeners are notified.
        this.startDate = startDate;
        this.endDate = endDate;
        if (isGranularityReport(getCurrentReport())) {
            setCompareGranularity(ReportPeriod.Custom);
        } else {
            setGranularity(RecentDateRange.Custom);
        }

        notifyDateRangeChanged();
    }

    @Override
    public final void onCancelled() {
        // After a cancel, this reselects the tab of the period still in effect instead of leaving
        // Custom picked.
        if (isGranularityReport(getCurrentReport())) {
            granularityToggle.selectTab(ReportPeriod.toIndex(compareGranularity, true));
        } else {
            granularityToggle.selectTab(RecentDateRange.toIndex(granularity, true));
        }
    }
}
