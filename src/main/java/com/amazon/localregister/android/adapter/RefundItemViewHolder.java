/*
 * Holds the child views of one refund row, so RefundItemAdapter looks them up once per inflated
 * row and then reuses them from the view's tag.
 */
package com.amazon.localregister.android.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * ViewHolder class for Refund Items.
 */
final class RefundItemViewHolder {
    TextView nameView;
    TextView priceView;
    TextView descriptionView;
    TextView discountView;
    TextView taxView;
    TextView refundedView;
    TextView refundAmountView;
    TextView refundQtyView;
    CheckBox checkBox;
    View customAmountView;
    View refundedInFullView;
    View borderRoundTopView;
    View borderRoundBottomView;
    View borderMiddleView;
    View borderSingleItemView;
}
