/*
 * Finishes an item save that included an image. Once the upload succeeds, it shows the created or
 * updated toast and then refreshes the catalog listeners.
 */
package com.amazon.localregister.android.request.catalog;

import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.request.SimpleRequestListener;

class ImageUploadListener extends SimpleRequestListener<Boolean> {
    final CatalogItem item;
    final CatalogManager catalogManager;
    final boolean isNewItem;

    ImageUploadListener(final CatalogManager catalogManager, final CatalogItem item, final boolean isNewItem) {
        this.catalogManager = catalogManager;
        this.item = item;
        this.isNewItem = isNewItem;
    }

    @Override
    public void onResponse(final Boolean response) {
        // imageUpdated is true because this code runs only after a successful upload.
        catalogManager.showUpdateToast(item, isNewItem, true);
        catalogManager.notifyListeners();
    }

}
