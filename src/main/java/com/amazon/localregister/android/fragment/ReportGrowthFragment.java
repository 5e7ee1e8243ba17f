/*
 * Shows a bar graph of average transaction size over the selected RecentDateRange.
 * onActivityCreated binds the graph and then calls onPriceRangeChanged, which sets the title and
 * date range text and starts a ReportGrowthRequest. ReportGrowthListener fills the graph when the
 * response arrives, and the retry button on its error view calls onPriceRangeChanged again.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.BaseReportsActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.request.BaseReportRequest.Granularity;
import com.amazon.localregister.android.request.ReportGrowthRequest;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.graphs.BarGraphContainer;

import java.util.Calendar;

public final class ReportGrowthFragment extends BaseReportFragment {
    BarGraphContainer barGraph;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_growth, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        barGraph = (BarGraphContainer) rootView.findViewById(R.id.chart);
        // The cast requires the hosting activity to be a BaseReportsActivity.
        barGraph.setViewPagerListener((BaseReportsActivity) getActivity());
        onPriceRangeChanged(priceRange);
    }

    @Override
    protected void onPriceRangeChanged(RecentDateRange priceRange2) {
        super.onPriceRangeChanged(priceRange2);
        showReportTitle(getString(R.string.are_my_transactions_growing_capital,
                getString(priceRange2.labelRes)));

        // A custom range replaces the generic title with the formatted start and end dates and
        // sends startDate and endDate as milliseconds, so both must be set before this branch
        // runs.
        if (priceRange2 == RecentDateRange.Custom) {
            String[] x = TransactionDetailFactory.formatDateRange(startDate, endDate);
            showReportTitle(getString(R.string.are_my_transactions_growing_capital, getString(
                    R.string.a_hyphen_b, x[0], x[1])));
            showDateRange(getString(R.string.a_hyphen_b, x[0], x[1]));
            new ReportGrowthRequest(context, startDate.getTime(), endDate.getTime(),
                    new ReportGrowthListener(this)).start();
        } else {
            showDateRange((String) null);
            // Presets whose granularity is Custom are sent as explicit millisecond bounds computed
            // locally; the others send only the granularity.
            if (priceRange2.granularity == Granularity.Custom) {
                Calendar[] range = priceRange2.getRange();
                new ReportGrowthRequest(context, range[0].getTimeInMillis(),
                        range[1].getTimeInMillis(), new ReportGrowthListener(this)).start();
            } else {
                new ReportGrowthRequest(context, priceRange2.granularity, new ReportGrowthListener(
                        this)).start();
            }
        }
    }

    /**
     * Stores the report type under report_type in the fragment arguments.
     */
    public static BaseReportFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("report_type", type);
        BaseReportFragment fragment = new ReportGrowthFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
