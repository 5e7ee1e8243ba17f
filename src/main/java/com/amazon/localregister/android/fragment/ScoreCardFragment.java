/*
 * Shows a three-column score card report for the selected ReportPeriod. After the activity is
 * created, and on every range change, onQuantityRangeChanged sets the title and starts a
 * ReportScoreCardRequest. Its ScoreCardResponseListener fills the columns and calls back into
 * setChangeColor and setTrend for each one. newInstance builds an instance that carries the report
 * type in its arguments.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ReportPeriod;
import com.amazon.localregister.android.model.report.ScoreCard;
import com.amazon.localregister.android.request.ReportScoreCardRequest;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.view.graphs.TrendView;

public final class ScoreCardFragment extends BaseReportFragment {
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_report_score_card, null);
    return rootView;
  }

  @Override
  public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The request starts right after the base setup.
    onQuantityRangeChanged(quantityRange);
  }

  @Override
  protected final void onQuantityRangeChanged(final ReportPeriod quantityRange) {
    super.onQuantityRangeChanged(quantityRange);
    // The title inserts the range's own label string, so every ReportPeriod needs a valid
    // labelRes.
    showReportTitle(getString(R.string.how_is_my_business_doing_capital, getString(quantityRange.labelRes)));

    // Each call creates a new request and listener, and only the range's granularity is sent.
    final ReportScoreCardRequest report = new ReportScoreCardRequest(context,
        quantityRange.granularity, new ScoreCardResponseListener(this, (byte) 0));

    report.start();
  }

  /**
   * Up maps to green, Down to red, and None or any other direction to grey.
   */
  void setChangeColor(final TextView textView, final ScoreCard.ChangeDirection direction) {
    final int color;
    switch (direction) {
      case Up:
        color = getResources().getColor(R.color.currency_text_green);
        break;
      case Down:
        color = getResources().getColor(R.color.currency_text_red);
        break;
      case None:
      default:
        color = getResources().getColor(R.color.fuse_grey);
        break;
    }
    textView.setTextColor(color);
  }

  /**
   * The trend circle gets a sign, not a magnitude: setChange receives 1, -1 or 0 from the
   * direction, while the percentage appears only in the text.
   */
  void setTrend(final View rootView, final float change, final ScoreCard.ChangeDirection direction) {
    final TrendView trendView = (TrendView) rootView.findViewById(R.id.circle);
    final String changeStr = TransactionDetailFactory.formatAmount(change);

    switch (direction) {
      case Up:
        // A zero change with a direction still sets the sign but leaves the text null; for
        // example, Up with change 0 shows no percentage.
        if (change == 0) {
          trendView.setText(null);
        } else {
          trendView.setText(context.getString(R.string.percent_from_string, changeStr));
        }
        trendView.setChange(1f);
        break;
      case Down:
        if (change == 0) {
          trendView.setText(null);
        } else {
          trendView.setText(context.getString(R.string.percent_from_string, changeStr));
        }
        trendView.setChange(-1f);
        break;
      case None:
      default:
        // The None case ignores change and shows the no-change text.
        trendView.setText(context.getString(R.string.no_change));
        trendView.setChange(0f);
    }
  }

  /**
   * Stores the report type as a string under the key "report_type".
   */
  public static BaseReportFragment newInstance(final String reportType) {
    final Bundle args = new Bundle();
    args.putString("report_type", reportType);

    final BaseReportFragment frag = new ScoreCardFragment();
    frag.setArguments(args);

    return frag;
  }
}
