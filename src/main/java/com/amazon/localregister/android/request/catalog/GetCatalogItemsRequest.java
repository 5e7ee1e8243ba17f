/*
 * Fetches one page of catalog items, with the query carried in the URL rather than in a body. A
 * CatalogItemsRequestModel holding the cursor item id, page size 20 and category ALL is turned
 * into JSON, URL-encoded and placed into the catalog_items string resource. The result is appended
 * to the server base URL.
 */
package com.amazon.localregister.android.request.catalog;

import android.content.Context;
import android.net.Uri;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.model.cart.CatalogItems;
import com.amazon.localregister.android.request.BaseSpindleRequest;
import com.amazon.localregister.android.request.NoErrorModalRequest;
import com.amazon.localregister.android.request.NoProgressModalRequest;
import com.amazon.localregister.android.request.RequestListener;
import com.google.gson.Gson;

public final class GetCatalogItemsRequest extends BaseSpindleRequest<CatalogItems> implements NoErrorModalRequest, NoProgressModalRequest {
    private final String itemId;

    public GetCatalogItemsRequest(final Context context, final String itemId, final RequestListener<CatalogItems> listener) {
        super(context, 0, listener, CatalogItems.class);
        this.itemId = itemId;
    }

    @Override
    public final String getUrl() {
        // Uri.encode escapes the JSON's braces, quotes and commas so the JSON can sit inside the
        // URL. A null itemId is left out of the JSON, because Gson skips null fields by default.
        return ServerUrls.getInstance(context).getBaseUrl() + context.getString(R.string.catalog_items, Uri.encode(new Gson().toJson(new CatalogItemsRequestModel(itemId))));
    }
}
