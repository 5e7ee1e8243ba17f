/*
 * Shows a horizontal bar graph of what is selling, by items or by categories according to the
 * selector. After the base setup, the graph view is looked up and the title is set, then
 * onPriceRangeChanged starts a ReportWhatIsSellingRequest. WhatIsSellingResponseListener later
 * fills fragment.graph from the response. The request is built from the custom start and end
 * dates, from a computed calendar range, or from the range's granularity alone.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.request.BaseReportRequest.Granularity;
import com.amazon.localregister.android.request.ReportWhatIsSellingRequest;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.graphs.HorizontalBarGraphView;

import java.util.Calendar;

public final class WhatIsSellingFragment extends BaseReportFragment {

  HorizontalBarGraphView graph;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_report_what_is_selling, null);
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // graph must be set before any request starts, because the response listener writes into it.
    graph = (HorizontalBarGraphView) rootView.findViewById(R.id.chart);
    showReportTitle(buildTitle(getString(priceRange.labelRes)));

    // A later range change or a retry takes this same path.
    onPriceRangeChanged(priceRange);
  }

  @Override
  protected void onPriceRangeChanged(RecentDateRange priceRange) {
    super.onPriceRangeChanged(priceRange);

    // A user-chosen range uses the startDate and endDate fields for both the title and the date
    // range line.
    if (priceRange == RecentDateRange.Custom) {
      final String[] dates = TransactionDetailFactory.formatDateRange(startDate, endDate);
      showReportTitle(buildTitle(getString(R.string.a_hyphen_b, dates[0], dates[1])));
      showDateRange(getString(R.string.a_hyphen_b, dates[0], dates[1]));

      final ReportWhatIsSellingRequest report = new ReportWhatIsSellingRequest(
          context, startDate.getTime(), endDate.getTime(), selector.name(),
          new WhatIsSellingResponseListener(this, (byte) 0));

      report.start();
    } else {
      showDateRange((String) null);

      if (priceRange.granularity == Granularity.Custom) {
        // Ranges of custom granularity are requested by their computed start and end.
        final Calendar[] range = priceRange.getRange();
        // getRange() must return at least two calendars: index 0 is the start and index 1 the end,
        // sent as epoch milliseconds.
        final ReportWhatIsSellingRequest report = new ReportWhatIsSellingRequest(context,
            range[0].getTimeInMillis(), range[1].getTimeInMillis(), selector.name(),
            new WhatIsSellingResponseListener(this, (byte) 0));
        report.start();
      } else {
        // Other preset ranges send only the granularity, so the request gets no explicit dates.
        final ReportWhatIsSellingRequest report = new ReportWhatIsSellingRequest(context,
            priceRange.granularity, selector.name(),
            new WhatIsSellingResponseListener(this, (byte) 0));
        report.start();
      }
    }
  }

  /**
   * Inserts param into a title chosen by the selector; a selector other than items or categories
   * gives null, which is passed on to showReportTitle.
   */
  private String buildTitle(final String param) {
    final String title;
    switch (selector) {
      case items:
        title = getString(R.string.what_items_are_selling_capital, param);
        break;
      case categories:
        title = getString(R.string.what_categories_are_selling_capital, param);
        break;
      default:
        title = null;
    }
    return title;
  }

  /**
   * Both arguments are stored as strings under the keys "selector" and "report_type".
   */
  public static BaseReportFragment newInstance(final String reportType, final String selector) {
    final Bundle args = new Bundle();
    args.putString("selector", selector);
    args.putString("report_type", reportType);

    final BaseReportFragment frag = new WhatIsSellingFragment();
    frag.setArguments(args);

    return frag;
  }
}
