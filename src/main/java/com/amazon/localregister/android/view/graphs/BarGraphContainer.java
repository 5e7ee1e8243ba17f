/*
 * Bar-chart panel built on GraphPanelView. initViews inflates the bar chart and trigger layouts
 * into graphContainer and wires up the two data labels. The other overrides format values, axis
 * labels and the date line. The convertToCurrency flag is read by both bindValue and getLabelText,
 * so setting it before data is bound keeps values and axis labels in one format. After each data
 * update, the trigger moves to the bar with the largest magnitude. That bar comes from data set
 * one when the graph has data for it, otherwise from set two.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

import java.util.Calendar;
import java.util.List;

public class BarGraphContainer extends GraphPanelView
{
    private boolean convertToCurrency;

    public BarGraphContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarGraphContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BarGraphContainer(final Context context) {
        super(context);
    }

    /**
     * Affects only later bindValue and getLabelText calls; this setter redraws nothing itself.
     */
    public void setConvertToCurrency(final boolean val) {
        this.convertToCurrency = val;
    }

    @Override
    protected final void initViews(final Context context, final AttributeSet attrs) {
        super.initViews(context, attrs);
        this.inflater.inflate(R.layout.bar_chart_view, this.graphContainer, true);
        this.inflater.inflate(R.layout.trigger_view, this.graphContainer, true);
        this.dataViewOne = this.findViewById(R.id.data_label_one);
        // Bar labels carry no extra lines, so the extra container is hidden in both labels, and
        // bindDataLabel binds nothing to match.
        this.dataViewOne.findViewById(R.id.extra_container).setVisibility(View.GONE);
        this.dataViewTwo = this.findViewById(R.id.data_label_two);
        this.dataViewTwo.findViewById(R.id.extra_container).setVisibility(View.GONE);
        ((TextView)this.dataViewOne.findViewById(R.id.money_value)).setTextColor(this.getResources().getColor(R.color.trendline_orange));
        ((TextView)this.dataViewTwo.findViewById(R.id.money_value)).setTextColor(this.getResources().getColor(R.color.trendline_blue));
    }

    @Override
    protected final void setDateText(final TextView dateLabel, final String templateDate, final int position) {
        Calendar.getInstance().setTimeInMillis(System.currentTimeMillis());
        // Only the listed granularities touch the labels; any other value returns and leaves them
        // as they were.
        switch (this.granularity) {
            default: {
                return;
            }

            case Today: {
                String date = this.dateLabels.get(position);
                // Hour positions 1 to 11 get an AM suffix and positions above 12 get a PM suffix;
                // 0 and 12 keep their label as given. A label already holding the lowercase marker
                // is left alone, and a '+' gets the suffix placed in front of it. For example,
                // position 3 with "3" becomes "3 AM", and position 14 with "2+" becomes "2 PM+".
                if (position > 0 && position < 12) {
                    date = (date.contains("am") ? date : (date.contains("+") ? date.replace("+", " AM+") : (date + " AM")));
                } else if (position > 12) {
                    date = (date.contains("pm") ? date : (date.contains("+") ? date.replace("+", " PM+") : (date + " PM")));
                }
                final TextView label = (TextView)this.findViewById(R.id.data_label_common);
                // Upper-casing after the suffix step also turns any lowercase am or pm already in
                // the label into AM or PM.
                label.setText(templateDate + date.toUpperCase());
                // The per-series date label is hidden and the shared date label is shown in its
                // place.
                dateLabel.setVisibility(View.GONE);
                this.findViewById(R.id.data_label_common).setVisibility(View.VISIBLE);
                return;
            }

            case Yesterday:
            case LastWeek:
            case LastMonth:
            case Custom: {
                // These ranges hand formatting to AppUtils.formatDateLabel, passing the current
                // granularity.
                final String date = AppUtils.formatDateLabel(this.granularity, this.dateLabels.get(position));
                final TextView label = (TextView)this.findViewById(R.id.data_label_common);
                label.setText(templateDate + date);
                dateLabel.setVisibility(View.GONE);
                this.findViewById(R.id.data_label_common).setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    @Override
    protected final void bindValue(final View v, final double value) {
        final TextView moneyLabel = (TextView)v.findViewById(R.id.money_value);
        // Currency mode takes precedence over both numeric branches.
        if (this.convertToCurrency) {
            moneyLabel.setText(new Money(value).toCurrencyStringNoZeroDecimals());
        } else if (TransactionDetailFactory.hasAtMostThreeDecimals(value)) {
            moneyLabel.setText(String.valueOf((int)value));
        } else {
            moneyLabel.setText(String.valueOf(value));
        }
        // Zero counts as non-negative and takes labelColors[0]; negatives take labelColors[2].
        if (value >= 0.0) {
            moneyLabel.setTextColor(this.labelColors[0]);
        } else {
            moneyLabel.setTextColor(this.labelColors[2]);
        }
    }

    /**
     * Nothing is bound here: the extra container these lines would fill is hidden in initViews.
     */
    @Override
    protected final void bindDataLabel(final View v, final DataSet set, final int index) {
    }

    @Override
    protected final String getLabelText(final int labelIndex) {
        final String text = this.graph.getLabel(labelIndex);
        // In currency mode the raw axis label is parsed back into Money so it prints in currency
        // form.
        return this.convertToCurrency ? Money.parse(text).toCurrencyString() : text;
    }

    @Override
    protected final void onDataUpdated(final List<Double> dataSetOne, final List<Double> dataSetTwo) {
        // Without a trigger view there is nothing to move, so the update is ignored.
        if (this.triggerView != null) {
            // Posting runs the search later on the trigger view's message queue rather than inside
            // this call.
            this.triggerView.post(new Runnable() {
                @Override
                public final void run() {
                    // Only one series drives the trigger: set one when the graph reports data for
                    // it, otherwise set two.
                    if (BarGraphContainer.this.graph.hasData(DataSet.DataSetOne)) {
                        double maxTime = 0.0;
                        int pos = 0;
                        for (int i = 0; i < dataSetOne.size(); ++i) {
                            // The search keeps the index of the largest absolute value, and the
                            // first one wins on ties; for [3, -7, 5] it picks index 1. If every
                            // value is 0, pos stays 0.
                            final double value = Math.abs(dataSetOne.get(i));
                            if (maxTime < value) {
                                maxTime = value;
                                pos = i;
                            }
                        }
                        // moveTrigger takes the bar's x position from the graph, not its index.
                        BarGraphContainer.this.moveTrigger(BarGraphContainer.this.graph.getXPosition(pos), true);
                    } else if (BarGraphContainer.this.graph.hasData(DataSet.DataSetTwo)) {
                        double maxTime = 0.0;
                        int pos = 0;
                        for (int i = 0; i < dataSetTwo.size(); ++i) {
                            final double value = Math.abs(dataSetTwo.get(i));
                            if (maxTime < value) {
                                maxTime = value;
                                pos = i;
                            }
                        }
                        BarGraphContainer.this.moveTrigger(BarGraphContainer.this.graph.getXPosition(pos), true);
                    }
                }
            });
        }
    }
}
