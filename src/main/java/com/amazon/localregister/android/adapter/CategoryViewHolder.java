package com.amazon.localregister.android.adapter;

import android.view.View;
import android.widget.TextView;

final class CategoryViewHolder {

    /** The category name. */
    TextView categoryName;

    /** The items count. */
    TextView itemsCount;

    /** The edit button. */
    View editButton;

    /** The top order item view. */
    View topViewOrderItem;

    /**
     * Swipe message, set to the deletion notice for editable categories.
     */
    TextView message;

    /**
     * Instantiates a new category view holder.
     */
    CategoryViewHolder() {
    }
}
