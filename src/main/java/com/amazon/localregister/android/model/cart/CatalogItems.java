/*
 * Holds one page of catalog items, plus a flag saying whether more items remain beyond it.
 */
package com.amazon.localregister.android.model.cart;

import java.util.List;

public final class CatalogItems {
    private List<CatalogItem> items;
    private boolean hasMoreItems;

    public final List<CatalogItem> getItems() {
        return this.items;
    }

    public final boolean hasMoreItems() {
        return this.hasMoreItems;
    }
}
