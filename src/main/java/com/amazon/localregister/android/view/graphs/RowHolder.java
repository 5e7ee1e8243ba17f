/*
 * Caches one row's name and value views in the row's tag so getView finds them once; it also keeps
 * its adapter.
 */
package com.amazon.localregister.android.view.graphs;

import android.widget.TextView;

import com.amazon.localregister.android.view.TextViewDynamicBackground;

final class RowHolder {
    final HorizontalBarAdapter adapter;

    TextView nameView;
    TextViewDynamicBackground valueView;

    RowHolder(final HorizontalBarAdapter adapter) {
        this.adapter = adapter;
    }
}
