/*
 * Lists the report questions, each bound to its label resource. Declaration order sets the page
 * order in ReportPagerAdapter, which indexes values() by position.
 */
package com.amazon.localregister.android;

public enum ReportQuestion {
    HowIsMyBusiness(R.string.how_is_my_business_doing),
    WhatIsMyBottomLine(R.string.whats_my_bottom_line),
    WhatAreMySales(R.string.what_are_my_sales),
    AreMyTransactionsGrowing(R.string.are_my_transactions_growing),
    WhatTimeBusy(R.string.what_time_of_day_am_i_busy),
    WhatItemsSelling(R.string.what_items_are_selling),
    WhatCategoriesSelling(R.string.what_categories_are_selling),
    ReportDownloads(R.string.report_downloads),
    ;


    public int labelRes;

    private ReportQuestion(final int labelRes) {
        this.labelRes = labelRes;
    }
}
