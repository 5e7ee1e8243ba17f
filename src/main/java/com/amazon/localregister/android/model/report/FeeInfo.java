/*
 * Fees as three CurrencyAmount values: the total and its parts split by swiped and manual, rather
 * than by card and cash like the sibling blocks.
 */
package com.amazon.localregister.android.model.report;

public final class FeeInfo {
    private CurrencyAmount totalFeeAmount;
    private CurrencyAmount swipedFeeAmount;
    private CurrencyAmount manualFeeAmount;

    public final CurrencyAmount getTotalFeeAmount() {
        return totalFeeAmount;
    }

    public final CurrencyAmount getSwipedFeeAmount() {
        return swipedFeeAmount;
    }

    public final CurrencyAmount getManualFeeAmount() {
        return manualFeeAmount;
    }
}
