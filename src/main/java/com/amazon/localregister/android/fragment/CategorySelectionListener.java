package com.amazon.localregister.android.fragment;

import java.util.List;

/**
 * Receives the selected categories from {@link SelectCategoriesFragment}.
 */
public interface CategorySelectionListener {

    /**
     * Called when the selected categories change.
     *
     * @param categoryIds The ids of the selected categories
     */
    void onCategoriesChanged(List<String> categoryIds);

}
