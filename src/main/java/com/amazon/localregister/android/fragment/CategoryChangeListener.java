package com.amazon.localregister.android.fragment;

/**
 * The host of CatalogItemsFragment must implement this, because the fragment casts to it on every
 * page change.
 */
public interface CategoryChangeListener {
    
    /**
     * Callback called when a new category is selected.
     * 
     * @param categoryId the id of the category selected
     */
    void onCategorySelected(String categoryId);

}
