/*
 * Holds one week row's day cells in left-to-right order, plus its month label and weekday-name
 * row, so CalendarAdapter can reuse a row view through its tag.
 */
package com.amazon.localregister.android.view;

import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

final class WeekViewHolder {
    ArrayList<TextView> dayViews;
    TextView monthLabel;
    ViewGroup dayNamesRow;
    final CalendarAdapter adapter;

    private WeekViewHolder(CalendarAdapter adapter) {
        this.adapter = adapter;
        this.dayViews = new ArrayList<>();
    }

    WeekViewHolder(CalendarAdapter adapter, byte b) {
        this(adapter);
    }
}
