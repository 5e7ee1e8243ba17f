/*
 * Holds a transaction row's child views; the row keeps it as its tag so rebinding skips lookups.
 */
package com.amazon.localregister.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TransactionViewHolder {

    TextView dateView;

    TextView timeView;

    ImageView paymentTypeView;

    TextView cardMaskView;

    TextView totalView;

    ImageView failedRefundView;
}
