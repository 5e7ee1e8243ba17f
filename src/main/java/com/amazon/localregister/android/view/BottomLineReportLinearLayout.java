/*
 * Linear layout that rebuilds its children from an adapter: setAdapter removes all views, adds an
 * inflated title view when hasTitle is true, then adds one view per adapter item in order.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;

/**
 * Linear layout that adds one child view per adapter item, optionally preceded by a title.
 */
public class BottomLineReportLinearLayout extends LinearLayout {
    /**
     * Kept so setAdapter can inflate the title layout.
     */
    private Context context;
    private BaseAdapter adapter;
    private String title;
    public boolean hasTitle;

    public BottomLineReportLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public BottomLineReportLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public BottomLineReportLinearLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    /**
     * Set hasTitle and call setTitle first, since both are read only here; changes made later show
     * only on the next setAdapter call.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;

        removeAllViews();
        if (hasTitle) {
            TextView title = (TextView) LayoutInflater.from(this.context).inflate(R.layout.bottom_line_title, null);
            title.setText(this.title);
            addView(title);
        }

        for (int i = 0; i < this.adapter.getCount(); i++) {
            // Each item view is built with no convertView or parent, and no data observer is
            // registered, so adapter changes appear only when setAdapter runs again.
            addView(this.adapter.getView(i, null, null));
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
