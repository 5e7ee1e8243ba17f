/*
 * Report that adds two series to the BaseReport fields: average transaction counts as doubles and
 * average sales as CurrencyAmount values.
 */
package com.amazon.localregister.android.model.report;

import java.util.List;

public final class Busy extends BaseReport {
    private List<Double> avgNumberOfTransactions;
    private List<CurrencyAmount> avgSales;

    public final List<Double> getAverageNumberOfTransactions() {
        return avgNumberOfTransactions;
    }

    public final List<CurrencyAmount> getAvgSales() {
        return avgSales;
    }
}
