/*
 * Callback for choosing a catalog item, together with the search term it was found under.
 */
package com.amazon.localregister.android.listener;

import com.amazon.localregister.android.model.cart.CatalogItem;

public interface CatalogItemListener
{
    void onCatalogItemSelected(final CatalogItem catalogItem, final String searchTerm);
}// -------------------- INTERFACE
