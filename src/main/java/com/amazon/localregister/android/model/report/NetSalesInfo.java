/*
 * Net sales as three CurrencyAmount values: a total and its card and cash parts. All three are
 * read-only and stay null when unset.
 */
package com.amazon.localregister.android.model.report;

public final class NetSalesInfo {
    private CurrencyAmount totalNetSalesAmount;
    private CurrencyAmount cardNetSalesAmount;
    private CurrencyAmount cashNetSalesAmount;

    public final CurrencyAmount getTotalNetSalesAmount() {
        return totalNetSalesAmount;
    }

    public final CurrencyAmount getCardNetSalesAmount() {
        return cardNetSalesAmount;
    }

    public final CurrencyAmount getCashNetSalesAmount() {
        return cashNetSalesAmount;
    }
}
