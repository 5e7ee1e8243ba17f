/*
 * Shows average sales or transaction counts per hour of day for the chosen window size.
 * onActivityCreated finds the BarGraphContainer, gives it the hosting BaseReportsActivity as its
 * view pager listener, and calls onGroupingChanged, which retitles the report and starts a
 * ReportBusyRequest. BusyListener writes the fields below when the response arrives, and
 * SalesTransactionsToggleListener reads them to redraw.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.BaseReportsActivity;
import com.amazon.localregister.android.BusyWindowSize;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.Busy;
import com.amazon.localregister.android.request.ReportBusyRequest;
import com.amazon.localregister.android.view.graphs.BarGraphContainer;

import java.util.List;

/**
 * Report about busy time of day
 */
public final class BusyReportFragment extends BaseReportFragment {
    /**
     * Per-hour series with nulls replaced by zero, filled by BusyListener; they stay null until
     * the first successful response.
     */
    List<Double> avgSales;
    List<Double> avgTransactions;
    BarGraphContainer graphContainer;
    Busy busy;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_report_busy, null);

        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        graphContainer = (BarGraphContainer) rootView.findViewById(R.id.chart);
        // The cast requires the hosting activity to be a BaseReportsActivity.
        graphContainer.setViewPagerListener((BaseReportsActivity) activity);
        // Sends the first request.
        onGroupingChanged(grouping);
    }

    @Override
    protected final void onGroupingChanged(final BusyWindowSize grouping) {
        super.onGroupingChanged(grouping);

        // Every grouping change starts a new request and retitles the report.
        showReportTitle(getString(R.string.what_time_of_day_am_i_busy_capital, getString(grouping.labelRes)));
        new ReportBusyRequest(context, grouping.windowSize, new BusyListener(this)).start();
    }

    /**
     * Uses the same argument layout as BottomLineReportFragment.newInstance.
     */
    public static BaseReportFragment newInstance(final String reportType) {
        final Bundle args = new Bundle();
        args.putString("report_type", reportType);
        final BaseReportFragment fragment = new BusyReportFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
