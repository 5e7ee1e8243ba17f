/*
 * Groups one summary of report totals: a block of transaction counts, eight money blocks (tips,
 * fees, tax, discounts, refunds, sales revenue, net sales and net proceeds) and a snapshot time
 * string. Each money block splits its total into card and cash CurrencyAmount parts, except
 * FeeInfo, which splits into swiped and manual parts. With no setters, every block stays null
 * unless deserialization fills it.
 */
package com.amazon.localregister.android.model.report;

public final class BottomLine {
    private NumTransactionsInfo numTransactionsInfo;
    private TipsInfo tipsInfo;
    private FeeInfo feeInfo;
    private TaxInfo taxInfo;
    private DiscountsInfo discountsInfo;
    private RefundsInfo refundsInfo;
    private SalesRevenueInfo salesRevenueInfo;
    private NetSalesInfo netSalesInfo;
    private NetProceedsInfo netProceedsInfo;
    /**
     * BottomLine does not extend BaseReport, so it declares its own snapshot time field.
     */
    private String snapshotTimeString;

    public final NumTransactionsInfo getNumTransactionsInfo() {
        return numTransactionsInfo;
    }

    public final TipsInfo getTipsInfo() {
        return tipsInfo;
    }

    public final FeeInfo getFeeInfo() {
        return feeInfo;
    }

    public final TaxInfo getTaxInfo() {
        return taxInfo;
    }

    public final DiscountsInfo getDiscountsInfo() {
        return discountsInfo;
    }

    public final RefundsInfo getRefundsInfo() {
        return refundsInfo;
    }

    public final SalesRevenueInfo getSalesRevenueInfo() {
        return salesRevenueInfo;
    }

    public final NetSalesInfo getNetSalesInfo() {
        return netSalesInfo;
    }

    public final NetProceedsInfo getNetProceedsInfo() {
        return netProceedsInfo;
    }

    public final String getSnapshotTimeString() {
        return snapshotTimeString;
    }
}
