package com.amazon.localregister.android.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The Class BottomLineViewHolder.
 */
final class BottomLineViewHolder {
    /** The description. */
    TextView description;

    /** The amount. */
    TextView amount;

    /** The child container. */
    ViewGroup childContainer;

    /**
     * Instantiates a new bottom line view holder.
     */
    BottomLineViewHolder() {
    }
}
