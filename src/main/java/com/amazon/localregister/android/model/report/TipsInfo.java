/*
 * Tips as three CurrencyAmount values: the total and its card and cash parts. All three are
 * read-only and stay null when unset.
 */
package com.amazon.localregister.android.model.report;

public final class TipsInfo {
    private CurrencyAmount totalTipsAmount;
    private CurrencyAmount cardTipsAmount;
    private CurrencyAmount cashTipsAmount;

    public final CurrencyAmount getTotalTipsAmount() {
        return totalTipsAmount;
    }

    public final CurrencyAmount getCardTipsAmount() {
        return cardTipsAmount;
    }

    public final CurrencyAmount getCashTipsAmount() {
        return cashTipsAmount;
    }
}
