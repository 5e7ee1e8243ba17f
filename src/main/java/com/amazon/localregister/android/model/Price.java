package com.amazon.localregister.android.model;

/**
 * Pairs a Money with an ISO string. The Money may be null, since CatalogItem creates one with no
 * value.
 */
public final class Price {
    private Money value;
    private String iso;

    /**
     * Constructor for a Price object
     * @param money
     *          The money for this Price
     * @param isoString
     *          The ISO string representation
     */
    public Price(final Money money, final String isoString) {
        this.value = money;
        this.iso = isoString;
    }

    public final Money getValue() {
        return value;
    }

    public final String getIso() {
        return iso;
    }
}
