/*
 * Caches one deposit row's label views; it is stored as the row's tag so recycled rows skip
 * findViewById.
 */
package com.amazon.localregister.android.adapter;

import android.widget.TextView;

final class DepositHistoryViewHolder {

    TextView dateLabel;
    TextView bankNameLabel;
    TextView accountLabel;
    TextView amountLabel;
    TextView errorLabel;
}
