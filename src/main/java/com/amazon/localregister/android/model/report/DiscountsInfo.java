/*
 * Discounts as three CurrencyAmount values, the total and its card and cash parts; nothing here
 * checks that the parts add up to the total.
 */
package com.amazon.localregister.android.model.report;

public final class DiscountsInfo {
    private CurrencyAmount totalDiscountsAmount;
    private CurrencyAmount cardDiscountsAmount;
    private CurrencyAmount cashDiscountsAmount;

    public final CurrencyAmount getTotalDiscountsAmount() {
        return totalDiscountsAmount;
    }

    public final CurrencyAmount getCardDiscountsAmount() {
        return cardDiscountsAmount;
    }

    public final CurrencyAmount getCashDiscountsAmount() {
        return cashDiscountsAmount;
    }
}
