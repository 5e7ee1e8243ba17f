/*
 * Sales revenue as three CurrencyAmount values: the total and its card and cash parts. All three
 * are read-only and stay null unless deserialization fills them.
 */
package com.amazon.localregister.android.model.report;

public final class SalesRevenueInfo {
    private CurrencyAmount totalSalesRevenueAmount;
    private CurrencyAmount cardSalesRevenueAmount;
    private CurrencyAmount cashSalesRevenueAmount;

    public final CurrencyAmount getTotalSalesRevenueAmount() {
        return totalSalesRevenueAmount;
    }

    public final CurrencyAmount getCardSalesRevenueAmount() {
        return cardSalesRevenueAmount;
    }

    public final CurrencyAmount getCashSalesRevenueAmount() {
        return cashSalesRevenueAmount;
    }
}
