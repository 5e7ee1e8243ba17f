/*
 * Turns a Sales report response into the line graph of the ReportSalesFragment it was built for.
 * onResponse collects current amounts and, for periods other than Custom, previous amounts. It
 * then either shows the no-data view or sets up two period toggles, the axis labels and the graph
 * data; the toggle listeners keep redrawing from the same captured lists. onError hides progress,
 * shows the error view and hides the graph, and its retry button calls back into
 * onQuantityRangeChanged.
 */
package com.amazon.localregister.android.fragment;

import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.amazon.localregister.android.BaseReportsActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ReportPeriod;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.report.CurrencyAmount;
import com.amazon.localregister.android.model.report.Sales;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class SalesResponseListener extends RequestListener {

  final ReportSalesFragment fragment;

  SalesResponseListener(final ReportSalesFragment fragment) {
    this.fragment = fragment;
  }

  SalesResponseListener(final ReportSalesFragment fragment, final byte ignored) {
    this(fragment);
  }

  @Override
  public void onResponse(Object data) {
    // The response must be a Sales, or this cast throws.
    final Sales sales = (Sales) data;

    // The whole response is dropped when fragment.isVisible() returns false.
    if (fragment.isVisible()) {
      fragment.lineGraph.setVisibility(View.VISIBLE);
      fragment.showLastRefreshed(sales.getSnapshotTimeString());

      // Null amounts are skipped rather than stored, so each value list can end up shorter than
      // the label list.
      final List<Double> currValues = new ArrayList<>();
      for (final CurrencyAmount value : sales.getCurrentSales()) {
        if (value != null) {
          currValues.add(value.getAmount());
        }
      }

      final List<Double> prevValues;
      // Custom periods have no comparison series: prevValues stays null and is passed to setData
      // as the missing second series.
      if (fragment.quantityRange != ReportPeriod.Custom) {
        prevValues = new ArrayList<>();
        for (final CurrencyAmount value : sales.getPrevSales()) {
          if (value != null) {
            prevValues.add(value.getAmount());
          }
        }
      } else {
        prevValues = null;
      }

      // There is no data when there are no current amounts and the previous series is either
      // missing or empty; for example, a Custom period with zero current values shows the no-data
      // view.
      if (currValues.isEmpty() && (prevValues == null || prevValues.isEmpty())) {
        fragment.rootView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
      } else {
        fragment.rootView.findViewById(R.id.no_data).setVisibility(View.GONE);
        final int[] colors = new int[] { fragment.getResources().getColor(R.color.trendline_orange), fragment.getResources().getColor(R.color.trendline_blue) };
        final CheckBox toggle1 = (CheckBox) fragment.rootView.findViewById(R.id.data_set_toggle_1);
        final CheckBox toggle2 = (CheckBox) fragment.rootView.findViewById(R.id.data_set_toggle_2);

        // Custom periods have only one series, so both toggles are hidden.
        if (fragment.quantityRange == ReportPeriod.Custom) {
          toggle1.setVisibility(View.GONE);
          toggle2.setVisibility(View.GONE);
        } else {
          toggle1.setVisibility(View.VISIBLE);
          toggle2.setVisibility(View.VISIBLE);

          toggle1.setText(sales.getCurrCompletePeriodLabel());
          // The box is checked before the new listener is attached, so this call does not run the
          // new redraw or analytics tracking.
          toggle1.setChecked(true);
          toggle1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
              // Each toggle redraws both series: its own comes from isChecked and the other from
              // the other box's state. For example, unchecking toggle1 while toggle2 stays checked
              // draws only prevValues.
              final boolean includePeriod2 = toggle2.isChecked();
              fragment.lineGraph.setData(sales.getLabels(), isChecked? currValues : null,
                  includePeriod2? prevValues : null,
                  new String[] { sales.getCurrCompletePeriodLabel(),
                      sales.getPrevCompletePeriodLabel() }, colors);

              final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
              analyticsTracker.trackViewChecked(sales.getCurrCompletePeriodLabel(), isChecked);
            }
          });

          toggle2.setText(sales.getPrevCompletePeriodLabel());
          toggle2.setChecked(true);
          toggle2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
              final boolean includePeriod1 = toggle1.isChecked();
              fragment.lineGraph.setData(sales.getLabels(), includePeriod1? currValues : null,
                  isChecked? prevValues : null,
                  new String[] { sales.getCurrCompletePeriodLabel(),
                      sales.getPrevCompletePeriodLabel() }, colors);

              final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
              analyticsTracker.trackViewChecked(sales.getPrevCompletePeriodLabel(), isChecked);
            }
          });

          // Checkbox alignment is adjusted only on API levels below 17.
          if (Build.VERSION.SDK_INT < 17) {
            AppUtils.alignCheckBoxToDrawable(fragment.context, toggle1);
            AppUtils.alignCheckBoxToDrawable(fragment.context, toggle2);
          }
        }

        fragment.lineGraph.setGranularityForCompare(fragment.quantityRange);
        final String period;
        // The x-axis title follows the period; Day, for example, labels the axis by hour of day.
        switch (fragment.quantityRange) {
          case Day:
            period = fragment.getString(R.string.hour_of_day_capital);
            break;
          case Week:
            period = fragment.getString(R.string.day_of_week_capital);
            break;
          case Month:
            period = fragment.getString(R.string.day_of_month_capital);
            break;
          case Year:
            period = fragment.getString(R.string.month_of_year_capital);
            break;
          case Custom:
            // For Custom periods the axis title comes from the first label, so getLabels() needs
            // at least one entry here.
            period = AppUtils.getGranularityLabel(fragment.context, sales.getLabels().get(0));
            break;
          default:
            period = "";
        }
        fragment.lineGraph.setAxisLabels(period, fragment.getString(R.string.total_sales_capital));

        // The first draw shows both series, which matches the two toggles just set to checked.
        fragment.lineGraph.setData(sales.getLabels(), currValues, prevValues, new String[] { sales.getCurrCompletePeriodLabel(),
            sales.getPrevCompletePeriodLabel() }, colors);

        // The host activity must be a BaseReportsActivity, or this cast throws.
        fragment.lineGraph.setViewPagerListener((BaseReportsActivity) fragment.activity);
      }
    }
  }

  @Override
  public void onError() {
    // The graph is hidden here; onResponse makes it visible again when a later response arrives
    // while the fragment is visible.
    fragment.hideProgress();
    final View errorView = fragment.rootView.findViewById(R.id.error_message);
    errorView.setVisibility(View.VISIBLE);
    fragment.lineGraph.setVisibility(View.GONE);

    errorView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The quantityRange is read when the button is clicked, not when the error arrived.
        fragment.onQuantityRangeChanged(fragment.quantityRange);
      }
    });
  }
}
