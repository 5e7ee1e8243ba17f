/*
 * Holds the query for one page, which is sent as JSON. itemId is null for the first page and is
 * the last item's id after that.
 */
package com.amazon.localregister.android.request.catalog;

class CatalogItemsRequestModel {
    String itemId;
    int pageSize = 20;
    String category  = "ALL";

    public CatalogItemsRequestModel(final String itemId) {
        this.itemId = itemId;
    }
}
