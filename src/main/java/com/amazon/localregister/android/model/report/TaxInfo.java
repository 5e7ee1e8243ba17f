/*
 * Tax as three CurrencyAmount values: the total and its card and cash parts. All three are
 * read-only and stay null when unset.
 */
package com.amazon.localregister.android.model.report;

public final class TaxInfo {
    private CurrencyAmount totalTaxAmount;
    private CurrencyAmount cardTaxAmount;
    private CurrencyAmount cashTaxAmount;

    public final CurrencyAmount getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public final CurrencyAmount getCardTaxAmount() {
        return cardTaxAmount;
    }

    public final CurrencyAmount getCashTaxAmount() {
        return cashTaxAmount;
    }
}
