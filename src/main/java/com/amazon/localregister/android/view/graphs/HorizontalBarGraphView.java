/*
 * LinearLayout that exposes a public colors array and a segments list of BarItem. It only creates
 * the empty list; colors stays null until something assigns it.
 */
package com.amazon.localregister.android.view.graphs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HorizontalBarGraphView extends LinearLayout
{
    public int[] colors;
    /**
     * Final and created empty by every constructor, so callers add to the same list in place.
     */
    public final List<BarItem> segments;

    public HorizontalBarGraphView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.segments = new ArrayList<BarItem>();
    }

    public HorizontalBarGraphView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.segments = new ArrayList<BarItem>();
    }

    public HorizontalBarGraphView(final Context context) {
        super(context);
        this.segments = new ArrayList<BarItem>();
    }
}
