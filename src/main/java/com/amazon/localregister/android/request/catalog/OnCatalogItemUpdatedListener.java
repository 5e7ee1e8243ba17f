/*
 * Handles a successful item save. It stores the server's copy in the cache and mirrors it into the
 * cart when the cart holds that item. It then either starts an image upload or finishes at once.
 * When an upload URL is present, the toast and listener notification move to ImageUploadListener.
 */
package com.amazon.localregister.android.request.catalog;

import android.text.TextUtils;

import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.request.SimpleRequestListener;

class OnCatalogItemUpdatedListener extends SimpleRequestListener<CatalogItem> {

    private final String newImagePath;

    final CatalogManager catalogManager;

    private final boolean isNewItem;

    OnCatalogItemUpdatedListener(final CatalogManager catalogManager, final String newImagePath, final boolean isNewItem) {
        this.catalogManager = catalogManager;
        this.newImagePath = newImagePath;
        this.isNewItem = isNewItem;
    }

    @Override
    public void onResponse(final CatalogItem response) {
        // put adds a new item or replaces the earlier one that has the same id.
        catalogManager.catalogItems.put(response.getId(), response);

        if (Cart.getInstance().hasItem(response.getId())) {
            // Sync item changes to cart
            Cart.getInstance().updateItem(response);
        }

        // A null or empty upload URL skips the upload and finishes with imageUpdated set to false.
        if (!TextUtils.isEmpty(response.getImageUploadUrl())) {
            catalogManager.uploadImage(response, newImagePath, isNewItem);
        }
        else {
            catalogManager.showUpdateToast(response, isNewItem, false);
            catalogManager.notifyListeners();
        }
    }
}
