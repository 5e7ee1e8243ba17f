package com.amazon.localregister.android.adapter;

import android.widget.TextView;

final class CartItemViewHolder {

    /** The item name. */
    TextView itemName;

    /** The item price. */
    TextView itemPrice;

    /** The item description. */
    TextView itemDescription;

    /**
     * Swipe message, set to the item name when the row is a SwipeView.
     */
    TextView message;

    TextView itemTax;

    TextView itemDiscount;

    /**
     * Instantiates a new cart item view holder.
     */
    CartItemViewHolder() {
    }

}
