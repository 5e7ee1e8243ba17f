/*
 * Base for report screens: it reads the report kind and top-seller selector from the fragment
 * arguments, copies the current ranges, busy-window size and dates from a BaseReportsActivity
 * host, and keeps them current afterwards. Between onStart and onStop it sits in the host's
 * reportListeners. Each range callback checks whether the report kind accepts that change, stores
 * the value, and then calls a protected hook that by default only shows the progress indicator.
 * The view helpers need onActivityCreated to have run first.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.BaseReportsActivity;
import com.amazon.localregister.android.BusyWindowSize;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.ReportPeriod;
import com.amazon.localregister.android.ReportQuestion;
import com.amazon.localregister.android.ReportRangeListener;
import com.amazon.localregister.android.TopSellerType;

import java.util.Date;

public abstract class BaseReportFragment extends BaseFragment implements ReportRangeListener {
    protected TopSellerType selector;
    protected ReportQuestion reportType;
    protected RecentDateRange priceRange;

    protected ReportPeriod quantityRange;
    protected BusyWindowSize grouping;

    protected Date startDate;
    protected Date endDate;

    private View progressIndicator;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up once here, and showProgress and hideProgress use it directly, so neither may
        // run before this method.
        progressIndicator = rootView.findViewById(R.id.progress_indicator);
        
        if (arguments != null) {
            String selectorName = arguments.getString("selector");
            if (selectorName != null) {
                // Matches by exact enum name; a missing or unknown name leaves selector unchanged,
                // which is null unless a subclass set it.
                for (TopSellerType t : TopSellerType.values()) {
                    if (t.name().equals(selectorName)) {
                        selector = t;
                        break;
                    }
                }
            }
            
            // Parsed before the host block below, because the host's granularity lookups take the
            // report kind. They are passed whatever reportType holds, which is null by default
            // when no name matches.
            String typeName = arguments.getString("report_type");
            if (typeName != null) {
                for (ReportQuestion r : ReportQuestion.values()) {
                    if (r.name().equals(typeName)) {
                        reportType = r;
                        break;
                    }
                }
            }
        }

        if (activity instanceof BaseReportsActivity) {
            BaseReportsActivity reportsActivity = (BaseReportsActivity) activity;
            priceRange = reportsActivity.getGranularity(reportType);
            quantityRange = reportsActivity.getCompareGranularity(reportType);
            grouping = reportsActivity.getWindowSize();
            startDate = reportsActivity.getStartDate();
            endDate = reportsActivity.getEndDate();
        }
    }
    
    /**
     * Final, so every subclass is registered for range callbacks only while it is started; onStop
     * below undoes this.
     */
    @Override
    public final void onStart() {
        super.onStart();
        
        if (activity instanceof BaseReportsActivity) {
            ((BaseReportsActivity) activity).reportListeners.add(this);
        }
    }
    
    @Override
    public final void onStop() {
        super.onStop();
        
        if (activity instanceof BaseReportsActivity) {
            ((BaseReportsActivity) activity).reportListeners.remove(this);
        }
    }

    /**
     * These protected hooks are called only after the new value is stored in its field, so
     * overrides can read it. The base version only shows the progress indicator.
     */
    protected void onGroupingChanged(BusyWindowSize newGrouping) {
        // Nothing to do other than the following
        showProgress();
    }

    protected void onPriceRangeChanged(RecentDateRange newRange) {
        // Nothing to do other than the following
        showProgress();
    }

    protected void onQuantityRangeChanged(ReportPeriod newRange) {
        // Nothing to do other than the following
        showProgress();
    }

    protected void showProgress() {
        progressIndicator.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressIndicator.setVisibility(View.GONE);
    }

    /**
     * Progress and any error_message view are hidden only when isAdded() is true, and that result
     * is returned.
     */
    protected final boolean hideProgressAndError() {
        // When the fragment is not attached, no view is touched, and false tells the caller to
        // skip its own view updates.
        if (isAdded()) {
            hideProgress();
            
            // The error view is optional in subclass layouts.
            if (rootView.findViewById(R.id.error_message) != null) {
                rootView.findViewById(R.id.error_message).setVisibility(View.GONE);
            }

            return true;
        }
        return false;
    }

    @Override
    public final void onPresetSelected(RecentDateRange newRange) {
        // Time-busy and granularity reports ignore presets. The Custom preset is also ignored,
        // because a custom range arrives through onCustomRangeSelected with its dates, and that
        // method sets priceRange to Custom itself.
        if (BaseReportsActivity.isTimeBusyReport(reportType) || BaseReportsActivity.isGranularityReport(reportType)) {
            // Disallow date range changing
        } else if (newRange != RecentDateRange.Custom) {
            priceRange = newRange;
            onPriceRangeChanged(newRange);
        }
    }

    
    @Override
    public final void onPeriodSelected(ReportPeriod newPeriod) {
        // Only granularity reports react to a period, and they ignore a Custom period; every other
        // report kind ignores all periods.
        if (BaseReportsActivity.isGranularityReport(reportType)) {
            if (newPeriod == ReportPeriod.Custom) {
                // Disallow custom range selection
            } else {
                quantityRange = newPeriod;
                onQuantityRangeChanged(newPeriod);
            }
        }
    }

    @Override
    public final void onBusyWindowSelected(BusyWindowSize newGroupSize) {
        // The window size matters only to time-busy reports; other report kinds ignore it.
        if (BaseReportsActivity.isTimeBusyReport(reportType)) {
            grouping = newGroupSize;
            onGroupingChanged(newGroupSize);
        }
    }

    @Override
    public final void onCustomRangeSelected(Date start, Date end) {
        // Itemized reports take the dates as a custom price range and sales reports take them as a
        // custom comparison period; any other kind leaves dates and ranges unchanged. Example: an
        // itemized report given two dates stores both, sets priceRange to Custom and calls
        // onPriceRangeChanged(Custom).
        if (BaseReportsActivity.isItemizedReport(reportType)) {
            startDate = start;
            endDate = end;
            priceRange = RecentDateRange.Custom;
            onPriceRangeChanged(priceRange);
        } else if (BaseReportsActivity.isSalesReport(reportType)) {
            startDate = start;
            endDate = end;
            quantityRange = ReportPeriod.Custom;
            onQuantityRangeChanged(quantityRange);
        }
    }

    /**
     * The label is optional; the time is inserted into the last_refreshed_at format string.
     */
    protected final void showLastRefreshed(String localizedTime) {
        View refreshedLabel = rootView.findViewById(R.id.last_refreshed_at);
        if (refreshedLabel != null) {
            ((TextView) refreshedLabel).setText(getString(R.string.last_refreshed_at,
                    localizedTime));
        }
    }

    protected final void showReportTitle(String title) {
        View titleLabel = rootView.findViewById(R.id.report_title);
        if (titleLabel != null) {
            // On tablets the title label is hidden; on phones it is filled with the title.
            if (getResources().getBoolean(R.bool.isTablet)) {
                titleLabel.setVisibility(View.GONE);
            } else {
                ((TextView) titleLabel).setText(title);
            }
        }
    }

    protected final void showDateRange(String dateRangeString) {
        View dateLabel = rootView.findViewById(R.id.date_range);
        if (dateLabel != null) {
            // Only tablets show the date range, and a null string hides the label there; phones
            // always hide it.
            if (getResources().getBoolean(R.bool.isTablet)) {
                if (dateRangeString != null) {
                    ((TextView) dateLabel).setText(dateRangeString);
                    dateLabel.setVisibility(View.VISIBLE);
                } else {
                    dateLabel.setVisibility(View.GONE);
                }
            } else {
                dateLabel.setVisibility(View.GONE);
            }
        }
    }
}
