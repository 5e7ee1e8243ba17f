/*
 * List adapter that shows each bar item as a row with its label and a currency-formatted value
 * whose background bar is scaled against the whole list. The constructor reads the items once for
 * a {min, max} range that always includes zero; getView turns each value into a fraction of that
 * span plus the fraction where zero sits, and passes both to the row's value view.
 */
package com.amazon.localregister.android.view.graphs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.view.TextViewDynamicBackground;

import java.util.List;

public final class HorizontalBarAdapter extends BaseAdapter {
    private final double span;
    /**
     * Index 0 is the minimum and index 1 the maximum, the reverse of BaseGraphView; starting at
     * {0, 0} keeps zero inside.
     */
    private final double[] valueRange = new double[2];
    final HorizontalBarGraphView graphView;

    private List<BarItem> items;

    public HorizontalBarAdapter (HorizontalBarGraphView graphView, List<BarItem> items) {
        this.graphView = graphView;
        this.items = items;
        // Computed only here, so list changes after construction do not move the range.
        for (final BarItem item : items) {
            valueRange[0] = Math.min(item.value, valueRange[0]);
            valueRange[1] = Math.max(item.value, valueRange[1]);
        }

        if (valueRange[0] > 0) {
            valueRange[0] = 0;
        }
        span = valueRange[1] - valueRange[0];
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder in a recycled row's tag, so child views are looked up once per row.
        final RowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(graphView.getContext())
                    .inflate(R.layout.selling_label, null);

            holder = new RowHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.valueView = (TextViewDynamicBackground) convertView.findViewById(R.id.value);

            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }

        final double value = items.get(position).value;

        holder.nameView.setText(items.get(position).label);
        holder.valueView.setColors(graphView.colors);
        holder.valueView.setText(new Money(value).toCurrencyString());
        TextViewDynamicBackground valueView = holder.valueView;
        // Items 300 and -100 give span 400: the 300 row gets fraction 0.75, the -100 row -0.25,
        // both offset 0.25; a zero span gives 0 for both.
        double valueRatio = span == 0 ? 0 : value / span;
        double zeroOffsetRatio = span == 0 ? 0 : Math.abs(valueRange[0]) / span;
        valueView.value = value;
        valueView.fraction = valueRatio;
        valueView.offset = zeroOffsetRatio;
        valueView.invalidate();

        return convertView;
    }
}
