/*
 * Handles the response of a growth request for ReportGrowthFragment. It turns the average sales
 * amounts into bar heights, picks the axis labels and legend key from the fragment's current
 * range, and passes them to the fragment's bar graph. On error it shows the error view with a
 * retry button that re-runs the request through the fragment.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.CurrencyAmount;
import com.amazon.localregister.android.model.report.Growth;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class ReportGrowthListener extends RequestListener {
    final ReportGrowthFragment fragment;

    ReportGrowthListener(ReportGrowthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers a Growth, and it runs before the
        // hideProgressAndError check.
        Growth growth = (Growth) response;
        if (fragment.hideProgressAndError()) {
            fragment.barGraph.setVisibility(View.VISIBLE);
            fragment.showLastRefreshed(growth.getSnapshotTimeString());
            List<Double> y = new ArrayList<Double>();
            // Null amounts are skipped, so y can be shorter than the label list; if every amount
            // is null the no-data view is shown and setData is never called.
            for (CurrencyAmount amount : growth.getAvgSales()) {
                if (amount != null) {
                    y.add(amount.getAmount());
                }
            }
            if (y.isEmpty()) {
                fragment.rootView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
            } else {
                fragment.rootView.findViewById(R.id.no_data).setVisibility(View.GONE);

                fragment.barGraph.setConvertToCurrency(true);
                fragment.barGraph.setGranularity(fragment.priceRange);

                String xAxisName;
                String key;
                // The key and x axis label depend on the range: hours for a single day, weekdays
                // for a week and days of the month for a month.
                switch (fragment.priceRange) {
                    case Today:
                    case Yesterday:
                        key = fragment.getString(R.string.average_transaction_size_at);
                        xAxisName = fragment.getString(R.string.hour_of_day_capital);
                        break;
                    case LastWeek:
                        key = fragment.getString(R.string.average_transaction_size_on);
                        xAxisName = fragment.getString(R.string.day_of_week_capital);
                        break;
                    case LastMonth:
                        key = fragment.getString(R.string.average_transaction_size_on);
                        xAxisName = fragment.getString(R.string.day_of_month_capital);
                        break;
                    case Custom:
                        key = fragment.getString(R.string.average_transaction_size_for);
                        // For Custom the x axis name comes from the first label in the response,
                        // so the labels list must not be empty here.
                        xAxisName = AppUtils.getGranularityLabel(fragment.context,
                                growth.getLabels().get(0));
                        break;
                    default:
                        xAxisName = null;
                        key = null;
                        break;
                }
                fragment.barGraph.setAxisLabels(
                        xAxisName,
                        fragment.getString(R.string.average_transaction_size_capital));
                // Four colors in order: blue, selected blue, red, selected red.
                final int[] colors = {
                        fragment.getResources().getColor(R.color.bar_graph_blue),
                        fragment.getResources().getColor(R.color.bar_graph_blue_selected),
                        fragment.getResources().getColor(R.color.bar_graph_red),
                        fragment.getResources().getColor(R.color.bar_graph_red_selected) };
                // The same key fills both entries of the key array, and the third argument is
                // null.
                fragment.barGraph.setData(growth.getLabels(), y, null, new String[] { key, key },
                        colors);
            }
        }
    }

    @Override
    public void onError() {
        fragment.hideProgress();
        View errorView = fragment.rootView.findViewById(R.id.error_message);
        errorView.setVisibility(View.VISIBLE);
        fragment.barGraph.setVisibility(View.GONE);
        // Retry re-runs onPriceRangeChanged with the range current at click time, not necessarily
        // the one that failed.
        errorView.findViewById(R.id.retry_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.onPriceRangeChanged(fragment.priceRange);
            }
        });
    }
}
