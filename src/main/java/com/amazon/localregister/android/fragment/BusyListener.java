/*
 * Receives the busy-by-hour report for BusyReportFragment and turns it into bar graph data. On
 * success it stores the report and two zero-filled series on the fragment, attaches
 * SalesTransactionsToggleListener, and draws whichever series the checked radio button selects;
 * the toggle listener later redraws from the same fields. On error it hides the graph, shows the
 * error view and wires retry to BusyRetryListener, which starts a new request for the current
 * grouping.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.Busy;
import com.amazon.localregister.android.model.report.CurrencyAmount;
import com.amazon.localregister.android.request.RequestListener;

import java.util.ArrayList;

final class BusyListener extends RequestListener {
    final BusyReportFragment owner;

    BusyListener(final BusyReportFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final Object result) {
        final Busy busy = (Busy)result;
        // Nothing is applied when hideProgressAndError returns false, leaving the fragment's
        // previous data and graph untouched.
        if (owner.hideProgressAndError()) {
            owner.graphContainer.setVisibility(View.VISIBLE);
            owner.showLastRefreshed(busy.getSnapshotTimeString());
            // busy, avgSales and avgTransactions are written before the toggle listener is
            // attached, since its callbacks read them.
            owner.busy = busy;
            // Null amounts are filled with zero so each value stays under its hour. For example,
            // [5, null, 7] becomes [5, 0, 7], matching the three labels from getLabels.
            owner.avgSales = new ArrayList<Double>();
            for (final CurrencyAmount amount : busy.getAvgSales()) {
                if (amount != null) {
                    owner.avgSales.add(amount.getAmount());
                } else {
                    owner.avgSales.add(0.0);
                }
            }
            owner.avgTransactions = new ArrayList<Double>();
            // Transaction counts get the same null-to-zero fill as sales, keeping both series
            // aligned with the labels.
            for (final Double transactionNumber : busy.getAverageNumberOfTransactions()) {
                if (transactionNumber != null) {
                    owner.avgTransactions.add(transactionNumber);
                } else {
                    owner.avgTransactions.add(0.0);
                }
            }

            owner.rootView.findViewById(R.id.no_data).setVisibility(View.GONE);
            final RadioGroup transactionsSalesToggle = (RadioGroup)owner.rootView.findViewById(R.id.transactions_sales_toggle);
            transactionsSalesToggle.setOnCheckedChangeListener(new SalesTransactionsToggleListener(BusyListener.this));
            // The first draw follows whichever button is already checked, so a new response keeps
            // the current choice; this branch draws the same way as the matching case in
            // SalesTransactionsToggleListener.
            if (((RadioButton) owner.rootView.findViewById(R.id.transactions)).isChecked()) {
                owner.graphContainer.setAxisLabels(owner.getString(R.string.hour_of_day_capital), owner.getString(R.string.avg_number_of_transactions));
                owner.graphContainer.setConvertToCurrency(false);
                // Colors go in as base, selected, then the red pair; the sales branch uses green
                // in the first two slots instead of blue.
                final int[] colors = new int[]{
                    owner.getResources().getColor(R.color.bar_graph_blue),
                    owner.getResources().getColor(R.color.bar_graph_blue_selected),
                    owner.getResources().getColor(R.color.bar_graph_red),
                    owner.getResources().getColor(R.color.bar_graph_red_selected)
                };
                // setData takes sales and transactions in separate slots, and the series not shown
                // is passed as null.
                owner.graphContainer.setData(owner.busy.getLabels(), null, owner.avgTransactions, new String[]{owner.getString(R.string.average_sales_at),
                        owner.getString(R.string.average_number_of_transactions_at)}, colors);
            } else {
                owner.graphContainer.setAxisLabels(owner.getString(R.string.hour_of_day_capital), owner.getString(R.string.avg_sales));
                owner.graphContainer.setConvertToCurrency(true);
                final int[] colors = new int[]{
                    owner.getResources().getColor(R.color.bar_graph_green),
                    owner.getResources().getColor(R.color.bar_graph_green_selected),
                    owner.getResources().getColor(R.color.bar_graph_red),
                    owner.getResources().getColor(R.color.bar_graph_red_selected)
                };
                owner.graphContainer.setData(owner.busy.getLabels(), owner.avgSales, null, new String[]{owner.getString(R.string.average_sales_at),
                        owner.getString(R.string.average_number_of_transactions_at)}, colors);
            }
        }
    }

    @Override
    public final void onError() {
        owner.hideProgress();
        final View errorView = owner.rootView.findViewById(R.id.error_message);
        errorView.setVisibility(View.VISIBLE);
        // The graph is hidden on error so no old bars stay visible next to the error view.
        owner.graphContainer.setVisibility(View.GONE);
        errorView.findViewById(R.id.retry_button).setOnClickListener(new BusyRetryListener(this));
    }
}
