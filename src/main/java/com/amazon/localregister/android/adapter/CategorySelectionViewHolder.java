package com.amazon.localregister.android.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Holds one selection row's name and check box for reuse.
 */
final class CategorySelectionViewHolder {

    /** The category name. */
    TextView categoryName;

    /** The check box. */
    CheckBox checkBox;

    /**
     * Instantiates a new category selection view holder.
     */
    CategorySelectionViewHolder() {
    }
}
