/*
 * Redraws the busy bar graph when the user switches between sales and transactions. It reads the
 * labels and the two zero-filled series that BusyListener stored on BusyReportFragment, so it
 * works only after a successful response; BusyListener attaches it at that point. Each switch also
 * records a view-click analytics event.
 */
package com.amazon.localregister.android.fragment;

import android.widget.RadioGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;

final class SalesTransactionsToggleListener implements RadioGroup.OnCheckedChangeListener {
    final BusyListener owner;

    SalesTransactionsToggleListener(final BusyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Only the two known buttons redraw; any other id leaves the graph as it is.
        switch(checkedId) {
        case R.id.sales:
            owner.owner.graphContainer.setAxisLabels(owner.owner.getString(R.string.hour_of_day_capital), owner.owner.getString(R.string.avg_sales));
            // Sales values are shown as currency, while transaction counts are not.
            owner.owner.graphContainer.setConvertToCurrency(true);
            final int[] salesColors = new int[]{
                owner.owner.getResources().getColor(R.color.bar_graph_green),
                owner.owner.getResources().getColor(R.color.bar_graph_green_selected),
                owner.owner.getResources().getColor(R.color.bar_graph_red),
                owner.owner.getResources().getColor(R.color.bar_graph_red_selected)
            };
            // Sales go in the first series slot with null for transactions; the transactions case
            // mirrors this.
            owner.owner.graphContainer.setData(owner.owner.busy.getLabels(), owner.owner.avgSales, null, new String[]{owner.owner
                    .getString(R.string.average_sales_at), owner.owner.getString(R.string.average_number_of_transactions_at)}, salesColors);
            AnalyticsTracker.getInstance().trackViewClicked(owner.owner.getString(R.string.analytics_sales));
            break;
        case R.id.transactions:
            owner.owner.graphContainer.setAxisLabels(owner.owner.getString(R.string.hour_of_day_capital), owner.owner.getString(R.string.avg_number_of_transactions));
            owner.owner.graphContainer.setConvertToCurrency(false);
            // Blue replaces green in the first two slots, and the red pair is the same in both
            // cases.
            final int[] transactionColors = new int[]{
                    owner.owner.getResources().getColor(R.color.bar_graph_blue),
                    owner.owner.getResources().getColor(R.color.bar_graph_blue_selected),
                    owner.owner.getResources().getColor(R.color.bar_graph_red),
                    owner.owner.getResources().getColor(R.color.bar_graph_red_selected)
                };
            owner.owner.graphContainer.setData(owner.owner.busy.getLabels(), null, owner.owner.avgTransactions, new String[]{owner.owner
                    .getString(R.string.average_sales_at), owner.owner.getString(R.string.average_number_of_transactions_at)}, transactionColors);
            AnalyticsTracker.getInstance().trackViewClicked(owner.owner.getString(R.string.analytics_transactions));
            break;
        default:
            break;
        }
    }
}
