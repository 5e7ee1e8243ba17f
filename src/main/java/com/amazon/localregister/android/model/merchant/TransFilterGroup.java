package com.amazon.localregister.android.model.merchant;

import java.util.List;

/**
 * A single transaction filter group in the transactionFilterGroups list included in the merchant metadata response.
 */
public final class TransFilterGroup {
    private String id;
    private String name;
    private List<SubFilter> subFilters;

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes made by callers affect this group. Returns null
     * if the list was never populated.
     */
    public final List<SubFilter> getSubfilters() {
        return subFilters;
    }
}
