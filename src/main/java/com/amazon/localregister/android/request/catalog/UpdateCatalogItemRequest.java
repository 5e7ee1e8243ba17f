/*
 * Saves a catalog item, new or existing, by sending the whole item to the catalog_update_item_path
 * path. The item parsed from the response, with its server-assigned id, is passed to the listener.
 */
package com.amazon.localregister.android.request.catalog;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.request.BaseSpindleRequest;
import com.amazon.localregister.android.request.RequestListener;

public class UpdateCatalogItemRequest extends BaseSpindleRequest<CatalogItem> {
    final CatalogItem catalogItem;
    public UpdateCatalogItemRequest(final Context context, final CatalogItem catalogItem, final RequestListener<CatalogItem> updateItemListener) {
        super(context, 2, R.string.catalog_update_item_path, updateItemListener, CatalogItem.class);
        this.catalogItem = catalogItem;
    }
    /**
     * The full item object is the request model.
     */
    @Override
    protected Object getRequestModel() {
        return catalogItem;
    }
}
