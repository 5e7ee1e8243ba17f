/*
 * Receives a validated refund amount from the refund dialog.
 */
package com.amazon.localregister.android.dialog;

import com.amazon.localregister.android.model.Money;

public interface RefundListener {
    void onAmountChosen(Money amount);
}
