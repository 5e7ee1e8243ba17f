package com.amazon.localregister.android.model;

/**
 * Model of the active transaction list filter. The dates are DateFormatUtils text; text holds the
 * transaction id or the card's last digits. Passed to the list fragment as Gson text.
 */
public final class TransactionSearchCriteria {

    /**
     * Which list the search asks for.
     */
    public enum SearchCriteria {
        All, ById, ByTail, ByDate
    }

    private SearchCriteria searchCriteria;
    private String text;
    private String startDate;
    private String endDate;

    public SearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(final SearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(final String endDate) {
        this.endDate = endDate;
    }
}
