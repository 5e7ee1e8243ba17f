/*
 * Line-chart panel built on GraphPanelView. initViews inflates the line chart and trigger layouts
 * and wires both data labels, keeping their extra lines, which bindDataLabel fills with a running
 * total. Values and axis labels are always shown as currency. Dates are formatted according to
 * compareGranularity. After a data update, the trigger goes to the slot for the current moment of
 * that granularity, read from the device clock and clamped to the data; for custom ranges it goes
 * to the middle.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.RecentDateRange;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LineGraphContainer extends GraphPanelView
{
    public LineGraphContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineGraphContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGraphContainer(final Context context) {
        super(context);
    }

    @Override
    protected final void initViews(final Context context, final AttributeSet attrs) {
        super.initViews(context, attrs);
        this.inflater.inflate(R.layout.line_chart_view, this.graphContainer, true);
        this.inflater.inflate(R.layout.trigger_view, this.graphContainer, true);
        this.dataViewOne = this.findViewById(R.id.data_label_one);
        // Unlike the bar panel, the extra containers stay visible because bindDataLabel fills
        // them.
        this.dataViewTwo = this.findViewById(R.id.data_label_two);
    }

    @Override
    protected final void setDateText(final TextView dateLabel, final String templateDate, final int position) {
        // Granularities not listed leave both date labels untouched.
        switch (this.compareGranularity) {
            default: {
                return;
            }

            case Month: {
                // Positions are zero-based and days are one-based, so position 0 gets the suffix
                // for 1.
                final String suffix = TransactionDetailFactory.ordinalSuffix(position + 1);
                if (this.getResources().getBoolean(R.bool.isTablet)) {
                    // Tablets show the full template, label and suffix on one line in the
                    // per-series label.
                    dateLabel.setText(templateDate + " " + this.dateLabels.get(position) + suffix);
                } else {
                    // Landscape phones put the day on its own line
                    final String separator = (this.getResources().getConfiguration().orientation == 2) ? "\n" : " ";
                    // Phones keep only the first three characters of templateDate, which must be
                    // at least that long or substring throws.
                    dateLabel.setText(templateDate.substring(0, 3) + separator + this.dateLabels.get(position) + suffix);
                }
                dateLabel.setVisibility(View.VISIBLE);
                this.findViewById(R.id.data_label_common).setVisibility(View.GONE);
                return;
            }

            case Week:
            case Year:
                ((TextView)this.findViewById(R.id.data_label_common)).setText(this.dateLabels.get(position));
                // Week and Year show the bare label in the shared date label; templateDate is not
                // used.
                dateLabel.setVisibility(View.GONE);
                this.findViewById(R.id.data_label_common).setVisibility(View.VISIBLE);
                return;

            case Day: {
                final String label = this.dateLabels.get(position);
                // Same hour rule as the bar panel, but without its '+' or existing-marker
                // handling: position 5 with "5" shows "5 AM", while positions 0 and 12 stay
                // unchanged.
                final String date = (position > 0 && position < 12) ? (label + " AM") : ((position > 12) ? (label + " PM") : label);
                final TextView dateText = (TextView)this.findViewById(R.id.data_label_common);
                dateText.setText(date.toUpperCase());
                dateLabel.setVisibility(View.GONE);
                this.findViewById(R.id.data_label_common).setVisibility(View.VISIBLE);
                return;
            }

            case Custom: {
                // Custom ranges pass no RecentDateRange to formatDateLabel.
                final String date = AppUtils.formatDateLabel((RecentDateRange)null, this.dateLabels.get(position));
                final TextView dateText = (TextView)this.findViewById(R.id.data_label_common);
                dateText.setText(date);
                dateLabel.setVisibility(View.GONE);
                this.findViewById(R.id.data_label_common).setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * The running total is the graph's cumulative sum for the given set up to index, formatted as
     * currency.
     */
    @Override
    protected final void bindDataLabel(final View v, final DataSet set, final int index) {
        ((TextView)v.findViewById(R.id.extra_line_one)).setText(this.getResources().getString(R.string.running_total));
        ((TextView)v.findViewById(R.id.extra_line_two)).setText(new Money(this.graph.getCumulativeSum(set, index)).toCurrencyString());
    }

    @Override
    protected final void bindValue(final View v, final double value) {
        ((TextView)v.findViewById(R.id.money_value)).setText(new Money(value).toCurrencyStringNoZeroDecimals());
    }

    @Override
    protected final String getLabelText(final int labelIndex) {
        // Axis labels are always parsed as Money, so getLabel must return text that Money.parse
        // accepts.
        final String value = this.graph.getLabel(labelIndex);
        return Money.parse(value).toCurrencyStringNoZeroDecimals();
    }

    @Override
    protected final void onDataUpdated(final List<Double> dataSetOne, final List<Double> dataSetTwo) {
        // Posted as in the bar panel, and ignored when there is no trigger view.
        if (this.triggerView != null) {
            this.triggerView.post(new Runnable() {
                @Override
                public final void run() {
                    final Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(System.currentTimeMillis()));
                    // Set one is preferred; set two is used only when set one has no data.
                    if (LineGraphContainer.this.graph.hasData(DataSet.DataSetOne)) {
                        LineGraphContainer.this.setTriggerView(dataSetOne);
                    } else if (LineGraphContainer.this.graph.hasData(DataSet.DataSetTwo)) {
                        LineGraphContainer.this.setTriggerView(dataSetTwo);
                    }
                }
            });
        }
    }

    final void setTriggerView(final List<Double> dataSet) {
        // Each case reads one Calendar field and applies an adjustment: Week and Month subtract
        // one from the field value, and Day and Year use it as is. Any other granularity leaves
        // the trigger where it is.
        switch (this.compareGranularity) {
            default: {
                break;
            }
            case Day: {
                this.selectTrigger(dataSet, 11, 0);
                break;
            }
            case Week: {
                this.selectTrigger(dataSet, 7, -1);
                break;
            }
            case Month: {
                this.selectTrigger(dataSet, 5, -1);
                break;
            }
            case Year: {
                this.selectTrigger(dataSet, 2, 0);
                break;
            }
            case Custom: {
                // Custom ranges have no clock position, so the trigger goes to the middle entry: 7
                // entries give index 3, and 8 give index 4.
                this.moveTrigger(this.graph.getXPosition(dataSet.size() / 2), true);
                break;
            }
        }
    }

    private void selectTrigger(final List<Double> dataSet, final int dateUnit, final int adjustment) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        // The field value is clamped to the last index: a value of 14 gives 14 with 24 entries,
        // but 9 with 10 entries.
        final int point = Math.min(calendar.get(dateUnit) + adjustment, dataSet.size() - 1);
        this.moveTrigger(this.graph.getXPosition(point), true);
    }
}
