/*
 * Fills the fragment's horizontal bar graph from a Selling response, or shows the no-data view
 * when there are no totals. On error it shows the error view and wires a retry button. Responses
 * that arrive while the fragment is not visible are ignored.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.report.CurrencyAmount;
import com.amazon.localregister.android.model.report.Selling;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.view.graphs.BarItem;
import com.amazon.localregister.android.view.graphs.HorizontalBarAdapter;
import com.amazon.localregister.android.view.graphs.HorizontalBarGraphView;

import java.util.Collections;
import java.util.List;

final class WhatIsSellingResponseListener extends RequestListener {

  final WhatIsSellingFragment fragment;

  private WhatIsSellingResponseListener(final WhatIsSellingFragment fragment) {
    this.fragment = fragment;
  }

  WhatIsSellingResponseListener(final WhatIsSellingFragment fragment, final byte ignored) {
    this(fragment);
  }

  @Override
  public void onResponse(final Object data) {
    final Selling selling = (Selling) data;
    if (fragment.isVisible()) {
      fragment.showLastRefreshed(selling.getSnapshotTimeString());

      // The no-data decision looks only at totals; labels are checked separately below.
      if (selling.getTotals().isEmpty()) {
        fragment.rootView.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
      } else {
        fragment.rootView.findViewById(R.id.no_data).setVisibility(View.GONE);
        final int[] colors;
        // The first colour depends on the selector: blue for categories, green for items and any
        // other value; the second colour is red in both cases.
        switch (fragment.selector) {
          case categories:
            colors = new int[] { fragment.getResources().getColor(R.color.bar_graph_blue), fragment.getResources().getColor(R.color.bar_graph_red) };
            break;
          case items:
          default:
            colors = new int[] { fragment.getResources().getColor(R.color.bar_graph_green), fragment.getResources().getColor(R.color.bar_graph_red) };
        }
        final HorizontalBarGraphView graph = fragment.graph;
        // With totals but no labels, the segments and adapter are left unchanged.
        if (!selling.getLabels().isEmpty()) {
          // Clearing first stops a repeated response from adding bars to the old ones.
          graph.segments.clear();
          graph.colors = colors;
          final List<CurrencyAmount> totals = selling.getTotals();
          final List<String> labels = selling.getLabels();
          // Labels are paired with totals by index, so labels needs at least as many entries as
          // totals; for example, three totals read labels 0 to 2.
          for (int i = 0; i < totals.size(); i++) {
            graph.segments.add(new BarItem(labels.get(i), totals.get(i).getAmount(), (byte) 0));
          }
          // Bars are put in BarItem's natural ordering before the list adapter is built over the
          // same segments list.
          Collections.sort(graph.segments);
          ((ListView) graph.findViewById(R.id.items_list))
              .setAdapter(new HorizontalBarAdapter(graph, graph.segments));
        }
      }
    }
  }

  @Override
  public void onError() {
    fragment.hideProgress();
    final View errorView = fragment.rootView.findViewById(R.id.error_message);
    errorView.setVisibility(View.VISIBLE);
    errorView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry calls onPriceRangeChanged with the priceRange current at click time, which sends a
        // new ReportWhatIsSellingRequest.
        fragment.onPriceRangeChanged(fragment.priceRange);
      }
    });
  }
}
