/*
 * Common fields for the report models that extend this class (Busy, Growth, Sales, Selling and
 * ScoreCard): a request id, a snapshot time, a currency symbol, a locale and a list of labels, all
 * read through final getters.
 */
package com.amazon.localregister.android.model.report;

import java.util.List;

public class BaseReport {
    private String snapshotTimeString;
    private String currencySymbol;
    private String locale;
    private int requestId;

    private List<String> labels;

    public final int getRequestId() {
        return requestId;
    }

    public final String getSnapshotTimeString() {
        return snapshotTimeString;
    }

    public final String getLocale() {
        return locale;
    }

    public final String getCurrencySymbol() {
        return currencySymbol;
    }

    public final List<String> getLabels() {
        return labels;
    }

}
