/*
 * Deletes one catalog item by sending the whole item as the request model to the
 * catalog_delete_item_path path. The item parsed from the response is passed to the listener.
 */
package com.amazon.localregister.android.request.catalog;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.request.BaseSpindleRequest;
import com.amazon.localregister.android.request.RequestListener;

public final class DeleteCatalogItemRequest extends BaseSpindleRequest<CatalogItem> {
    final CatalogItem catalogItem;
    public DeleteCatalogItemRequest(final Context context, final CatalogItem catalogItem, final RequestListener<CatalogItem> listener) {
        super(context, 2, R.string.catalog_delete_item_path, listener, CatalogItem.class);
        this.catalogItem = catalogItem;
    }
    /**
     * The full item object is sent as the model, not just its id.
     */
    @Override
    protected final Object getRequestModel() {
        return catalogItem;
    }
}
