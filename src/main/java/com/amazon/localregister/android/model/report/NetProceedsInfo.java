/*
 * Net proceeds as three CurrencyAmount values: the total and its card and cash parts. Each stays
 * null unless set, since the class has no constructor or setters.
 */
package com.amazon.localregister.android.model.report;

public final class NetProceedsInfo {
    private CurrencyAmount totalNetProceedsAmount;
    private CurrencyAmount cardNetProceedsAmount;
    private CurrencyAmount cashNetProceedsAmount;

    public final CurrencyAmount getTotalNetProceedsAmount() {
        return totalNetProceedsAmount;
    }

    public final CurrencyAmount getCardNetProceedsAmount() {
        return cardNetProceedsAmount;
    }

    public final CurrencyAmount getCashNetProceedsAmount() {
        return cashNetProceedsAmount;
    }
}
