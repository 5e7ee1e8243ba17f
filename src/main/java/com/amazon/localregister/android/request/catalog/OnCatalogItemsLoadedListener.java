/*
 * Receives each page of the catalog load and starts the next request itself. A full load is
 * therefore a chain of GetCatalogItemsRequests that ends in LOADED or FAILED. Items from every
 * page build up in the cache before the listeners are told.
 */
package com.amazon.localregister.android.request.catalog;

import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.cart.CatalogItems;
import com.amazon.localregister.android.request.RequestListener;

import java.util.List;

class OnCatalogItemsLoadedListener extends RequestListener<CatalogItems> {
    final CatalogManager catalogManager;

    OnCatalogItemsLoadedListener(final CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    @Override
    public void onResponse(final CatalogItems response) {
        if (response != null)
            for (CatalogItem i: response.getItems())
                catalogManager.catalogItems.put(i.getId(), i);

        // The last item's id on this page becomes the itemId of the next request. For example, a
        // page ending in item X leads to a request built with X.
        if (response != null && response.hasMoreItems()) {
            List<CatalogItem> catalogItems = response.getItems();
            String lastItemId = catalogItems.get(catalogItems.size() - 1).getId();
            catalogManager.fetchCatalogItems(catalogManager.context, lastItemId);
        }
        else {
            // A null response also ends the load as LOADED, leaving whatever pages were already
            // cached.
            catalogManager.state = State.LOADED;
            catalogManager.notifyListeners();
        }
    }

    @Override
    public void onError() {
        // A failure on any page throws away the pages already cached, so the listeners receive an
        // empty list.
        catalogManager.state = State.FAILED;
        catalogManager.catalogItems.clear();
        catalogManager.notifyListeners();
    }
}
