/*
 * Holds one transaction row's views, looked up once when the row is inflated and kept in its tag
 * so recycled rows can be rebound.
 */
package com.amazon.localregister.android.adapter;

import android.view.View;
import android.widget.TextView;

final class TransactionItemHolder {
    TextView name;
    TextView price;
    TextView description;
    TextView tax;
    TextView discount;
    TextView refunded;
    View checkmark;
    View customAmount;
    View borderRoundTop;
    View borderRoundBottom;
    View borderSingleItem;
    View borderMiddle;

    private TransactionItemHolder() {
    }

    TransactionItemHolder(byte b) {
        this();
    }
}
