/*
 * Fills the three columns of a ScoreCardFragment from a ScoreCard response: total sales on the
 * left, average sale in the centre and number of sales on the right. Each column takes the same
 * steps: title, current value coloured by direction, previous value, the last complete period's
 * value with its caption, the at-this-time caption, then the trend circle through setTrend.
 * Captions are picked from string arrays by the ordinal of the fragment's quantityRange. On error,
 * the error view, if the layout has one, gets a retry button.
 */
package com.amazon.localregister.android.fragment;

import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.report.ScoreCard;
import com.amazon.localregister.android.request.RequestListener;

final class ScoreCardResponseListener extends RequestListener {

  final ScoreCardFragment fragment;

  private ScoreCardResponseListener(final ScoreCardFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * This is the only constructor usable from outside the class, because the one-argument
   * constructor is private.
   */
  ScoreCardResponseListener(final ScoreCardFragment fragment, final byte ignored) {
    this(fragment);
  }

  @Override
  public void onResponse(final Object data) {
    final ScoreCard card = (ScoreCard) data;

    // The whole response is dropped when fragment.isVisible() returns false.
    if (fragment.isVisible()) {
      fragment.showLastRefreshed(card.getSnapshotTimeString());

      card.getPrevCompletePeriodLabel();

      // Total Sales
      {
        final ScoreCard.ScoreCardSummary total = card.getTotalSales();
        final View root = fragment.rootView.findViewById(R.id.column_left);
        // The percentage is read once and passed to setTrend; the text colour comes from the
        // direction, not from the sign of this number.
        final float change = total.getPercentageChange();

        ((TextView) root.findViewById(R.id.title)).setText(R.string.total_sales);

        final TextView valueCurrent = (TextView) root.findViewById(R.id.value_current);
        fragment.setChangeColor(valueCurrent, total.getChangeDirection());
        // Amounts are wrapped in Money for currency formatting, while the number-of-sales column
        // below prints plain numbers.
        valueCurrent.setText(new Money(total.getCurrent().getAmount()).toCurrencyString());

        final TextView valuePrevious = (TextView) root.findViewById(R.id.value_previous);
        valuePrevious.setText(new Money(total.getPrevious().getAmount()).toCurrencyString());

        // These arrays are indexed by ReportPeriod ordinal, so they need one entry per constant in
        // enum order; ordinal 0 takes the first entry, and reordering the enum or shortening an
        // array changes or breaks the captions.
        final String[] scoreOptions = fragment.getResources().getStringArray(R.array.this_granularity_last_total);
        ((TextView) root.findViewById(R.id.previous_total_text)).setText(scoreOptions[fragment.quantityRange.ordinal()]);
        ((TextView) root.findViewById(R.id.previous_total_amount)).setText(new Money(total
            .getPreviousComplete().getAmount()).toCurrencyString());

        final String[] atThisTimeOptions = fragment.getResources().getStringArray(R.array.at_this_time);
        ((TextView) root.findViewById(R.id.at_this_time)).setText(atThisTimeOptions[fragment.quantityRange.ordinal()]);

        fragment.setTrend(root, change, total.getChangeDirection());
      }

      // Average Sale
      {
        final ScoreCard.ScoreCardSummary totalAverage = card.getAverageSales();
        final View root = fragment.rootView.findViewById(R.id.column_center);
        final float change = totalAverage.getPercentageChange();

        ((TextView) root.findViewById(R.id.title)).setText(R.string.average_sale_size);

        final TextView valueCurrent = (TextView) root.findViewById(R.id.value_current);
        fragment.setChangeColor(valueCurrent, totalAverage.getChangeDirection());
        valueCurrent.setText(new Money(totalAverage.getCurrent().getAmount()).toCurrencyString());

        final TextView valuePrevious = (TextView) root.findViewById(R.id.value_previous);
        valuePrevious.setText(new Money(totalAverage.getPrevious().getAmount())
            .toCurrencyString());

        // The average column uses its own caption array; the other two columns share
        // this_granularity_last_total.
        final String[] scoreOptions = fragment.getResources().getStringArray(R.array.this_granularity_last_average);
        ((TextView) root.findViewById(R.id.previous_total_text)).setText(scoreOptions[fragment.quantityRange.ordinal()]);
        ((TextView) root.findViewById(R.id.previous_total_amount)).setText(new Money(totalAverage
            .getPreviousComplete().getAmount()).toCurrencyString());

        final String[] atThisTimeOptions = fragment.getResources().getStringArray(R.array.at_this_time);
        ((TextView) root.findViewById(R.id.at_this_time)).setText(atThisTimeOptions[fragment.quantityRange.ordinal()]);

        fragment.setTrend(root, change, totalAverage.getChangeDirection());
      }

      // Total Number of Sales
      {
        final ScoreCard.TotalTransactionsSummary totalNumberOfSales = card.getTotalTransactions();
        final View root = fragment.rootView.findViewById(R.id.column_right);
        final float change = totalNumberOfSales.getPercentageChange();

        ((TextView) root.findViewById(R.id.title)).setText(R.string.number_of_sales);

        final TextView valueCurrent = (TextView) root.findViewById(R.id.value_current);
        fragment.setChangeColor(valueCurrent, totalNumberOfSales.getChangeDirection());
        // Counts are turned into text with String.valueOf, so no currency formatting applies.
        valueCurrent.setText(String.valueOf(totalNumberOfSales.getCurrent()));

        ((TextView) root.findViewById(R.id.value_previous)).setText(String.valueOf(totalNumberOfSales.getPrevious()));

        final String[] scoreOptions = fragment.getResources().getStringArray(R.array.this_granularity_last_total);
        ((TextView) root.findViewById(R.id.previous_total_text)).setText(scoreOptions[fragment.quantityRange.ordinal()]);
        ((TextView) root.findViewById(R.id.previous_total_amount)).setText(String.valueOf(totalNumberOfSales
            .getPreviousComplete()));

        final String[] atThisTimeOptions = fragment.getResources().getStringArray(R.array.at_this_time);
        ((TextView) root.findViewById(R.id.at_this_time)).setText(atThisTimeOptions[fragment.quantityRange.ordinal()]);

        fragment.setTrend(root, change, totalNumberOfSales.getChangeDirection());
      }
    }
  }

  @Override
  public void onError() {
    fragment.hideProgress();
    final View errorView = fragment.rootView.findViewById(R.id.error_message);
    // If the layout has no error view, only hideProgress runs.
    if (errorView != null) {
      errorView.setVisibility(View.VISIBLE);
      errorView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Retry uses the quantityRange current at click time, which starts a new
          // ReportScoreCardRequest.
          fragment.onQuantityRangeChanged(fragment.quantityRange);
        }
      });
    }
  }
}
