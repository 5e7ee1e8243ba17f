/*
 * Shows the bottom-line report for the selected date range. onActivityCreated looks up the layout
 * and then calls onPriceRangeChanged with the current range, which retitles the report and starts
 * a ReportBottomLineRequest. BottomLineListener fills the layout when the response arrives, and
 * BottomLineRetryListener calls onPriceRangeChanged again. The layout lookup must come before that
 * first call because onPriceRangeChanged writes to bottomLineLayout.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.request.BaseReportRequest;
import com.amazon.localregister.android.request.ReportBottomLineRequest;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.BottomLineReportLinearLayout;

import java.util.Calendar;

public final class BottomLineReportFragment extends BaseReportFragment {
    BottomLineReportLinearLayout bottomLineLayout;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_bottom_line, null);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bottomLineLayout = (BottomLineReportLinearLayout) rootView.findViewById(R.id.bottom_line_linear_layout);
        onPriceRangeChanged(priceRange);
    }

    @Override
    protected final void onPriceRangeChanged(final RecentDateRange priceRange) {
        super.onPriceRangeChanged(priceRange);

        // The generic title is set first and is overwritten below only when a custom range has
        // both dates.
        showReportTitle(getString(R.string.whats_my_bottom_line_capital, getString(priceRange.labelRes)));
        bottomLineLayout.setTitle(getString(priceRange.labelRes));

        // A custom range needs startDate and endDate from the base class; while either is null
        // nothing is requested and the generic titles stay.
        if (priceRange == RecentDateRange.Custom) {
            // The layout shows its own title only for custom ranges on tablets; every preset range
            // clears it.
            bottomLineLayout.hasTitle = getResources().getBoolean(R.bool.isTablet);
            if (startDate != null && endDate != null) {
                // formatDateRange returns the two formatted ends, which fill the a_hyphen_b
                // pattern for both the report title and the layout title.
                final String[] dateRangeParts = TransactionDetailFactory.formatDateRange(startDate, endDate);
                final String dateRangeString = getString(R.string.whats_my_bottom_line_capital, getString(R.string.a_hyphen_b, dateRangeParts[0], dateRangeParts[1]));
                showReportTitle(dateRangeString);
                bottomLineLayout.setTitle(getString(R.string.a_hyphen_b, dateRangeParts[0], dateRangeParts[1]));
                new ReportBottomLineRequest(context, startDate.getTime(), endDate.getTime(), new BottomLineListener(BottomLineReportFragment.this)).start();
            }
        } else {
            bottomLineLayout.hasTitle = false;
            // Presets whose granularity is Custom send explicit millisecond bounds from getRange,
            // first element as start and second as end; other presets send only the granularity.
            if (priceRange.granularity == BaseReportRequest.Granularity.Custom) {
                final Calendar[] calendars = priceRange.getRange();
                new ReportBottomLineRequest(context, calendars[0].getTimeInMillis(), calendars[1].getTimeInMillis(), new BottomLineListener(BottomLineReportFragment.this)).start();
            } else {
                new ReportBottomLineRequest(context, priceRange.granularity, new BottomLineListener(BottomLineReportFragment.this)).start();
            }
        }
    }

    /**
     * The report type travels in the fragment arguments under report_type, so it is kept when the
     * system recreates the fragment.
     */
    public static BaseReportFragment newInstance(final String reportType) {
        final Bundle args = new Bundle();
        args.putString("report_type", reportType);
        final BaseReportFragment fragment = new BottomLineReportFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
