/*
 * Report that adds one list of CurrencyAmount totals to the BaseReport fields.
 */
package com.amazon.localregister.android.model.report;

import java.util.List;

public class Selling extends BaseReport {
    private List<CurrencyAmount> totals;

    public List<CurrencyAmount> getTotals() {
        return totals;
    }
}
