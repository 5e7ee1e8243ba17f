package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.cart.Variant;

/**
 * Listener for selecting a specific catalog item.
 */
public interface CatalogItemListener {
    /**
     * Receives both the chosen item and the chosen Variant.
     */
    public void onItemSelected(CatalogItem item, Variant variant);
}
