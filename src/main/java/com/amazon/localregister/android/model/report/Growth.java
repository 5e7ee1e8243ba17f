/*
 * Report that adds one list of average sales amounts to the BaseReport fields.
 */
package com.amazon.localregister.android.model.report;

import java.util.List;

public final class Growth extends BaseReport {
    private List<CurrencyAmount> avgSales;

    public final List<CurrencyAmount> getAvgSales() {
        return avgSales;
    }
}
