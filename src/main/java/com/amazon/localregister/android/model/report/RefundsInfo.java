/*
 * Refunds as three CurrencyAmount values: the total and its card and cash parts. All three are
 * read-only and stay null when unset.
 */
package com.amazon.localregister.android.model.report;

public final class RefundsInfo {
    private CurrencyAmount totalRefundsAmount;
    private CurrencyAmount cardRefundsAmount;
    private CurrencyAmount cashRefundsAmount;

    public final CurrencyAmount getTotalRefundsAmount() {
        return totalRefundsAmount;
    }

    public final CurrencyAmount getCardRefundsAmount() {
        return cardRefundsAmount;
    }

    public final CurrencyAmount getCashRefundsAmount() {
        return cashRefundsAmount;
    }
}
