/*
 * Shows a line graph of sales for the selected ReportPeriod. onActivityCreated binds the graph and
 * calls onQuantityRangeChanged, which sets the title and date range and starts a
 * ReportSalesRequest whose results go to SalesResponseListener.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ReportPeriod;
import com.amazon.localregister.android.request.ReportSalesRequest;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.graphs.LineGraphContainer;

public final class ReportSalesFragment extends BaseReportFragment {

    LineGraphContainer lineGraph;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_report_sales, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lineGraph = (LineGraphContainer) rootView.findViewById(R.id.chart);
        onQuantityRangeChanged(quantityRange);
    }

    @Override
    protected void onQuantityRangeChanged(ReportPeriod quantityRange2) {
        super.onQuantityRangeChanged(quantityRange2);
        showReportTitle(getString(R.string.what_are_my_sales_capital,
                getString(quantityRange2.labelRes)));

        // A custom period titles the report with its formatted start and end and requests by
        // explicit millisecond bounds with the flag false. Presets clear the date range text and
        // request by granularity with the flag true.
        if (quantityRange2 == ReportPeriod.Custom) {
            // startDate and endDate are dereferenced here, so a custom period must have both set.
            String[] x = TransactionDetailFactory.formatDateRange(startDate, endDate);
            showReportTitle(getString(R.string.what_are_my_sales_capital, getString(
                    R.string.a_hyphen_b, x[0], x[1])));
            showDateRange(getString(R.string.a_hyphen_b, x[0], x[1]));
            new ReportSalesRequest(context, startDate.getTime(), endDate.getTime(), false,
                    new SalesResponseListener(this)).start();
        } else {
            showDateRange((String) null);
            new ReportSalesRequest(context, quantityRange2.granularity, true,
                    new SalesResponseListener(this)).start();
        }
    }

    /**
     * Stores the report type under report_type in the fragment arguments.
     */
    public static BaseReportFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("report_type", type);
        BaseReportFragment fragment = new ReportSalesFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
