/*
 * After the server confirms a delete, drops the item from the catalog cache, shows the removal
 * toast, and removes the item from the shared cart. It then notifies the catalog listeners.
 */
package com.amazon.localregister.android.request.catalog;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.request.SimpleRequestListener;

class OnCatalogItemRemoveListener extends SimpleRequestListener<CatalogItem> {
    final CatalogManager catalogManager;

    OnCatalogItemRemoveListener(final CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    @Override
    public void onResponse(final CatalogItem response) {
        // The id comes from the server's response, not from the item the caller originally passed
        // in.
        catalogManager.catalogItems.remove(response.getId());
        catalogManager.showToastOnFinish(response, R.string.item_has_been_removed, R.drawable.toast_item_removed);
        Cart.getInstance().removeItemById(response.getId());
        catalogManager.notifyListeners();
    }
}
