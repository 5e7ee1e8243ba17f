/*
 * Report comparing two periods, on top of the BaseReport fields. It holds total sales for the
 * previous, previous complete and current periods, labels for the previous and current complete
 * periods, and lists of sales amounts for the previous and current periods.
 */
package com.amazon.localregister.android.model.report;

import java.util.List;

public final class Sales extends BaseReport {
    private CurrencyAmount prevTotalSales;
    private CurrencyAmount prevCompleteTotalSales;
    private CurrencyAmount currTotalSales;
    private String prevCompletePeriodLabel;
    private String currCompletePeriodLabel;

    private List<CurrencyAmount> prevSales;
    private List<CurrencyAmount> currSales;

    public final String getPrevCompletePeriodLabel() {
        return prevCompletePeriodLabel;
    }

    public final String getCurrCompletePeriodLabel() {
        return currCompletePeriodLabel;
    }

    public final CurrencyAmount getPrevTotalSales() {
        return prevTotalSales;
    }

    public final CurrencyAmount getPrevCompleteTotalSales() {
        return prevCompleteTotalSales;
    }

    /**
     * The getters say "Current" where the fields say "curr".
     */
    public final CurrencyAmount getCurrentTotalSales() {
        return currTotalSales;
    }

    public final List<CurrencyAmount> getPrevSales() {
        return prevSales;
    }

    public final List<CurrencyAmount> getCurrentSales() {
        return currSales;
    }
}
