/*
 * Orders catalog items by name while ignoring case; both names are lowercased under the US locale,
 * so the order stays the same whatever the device locale.
 */
package com.amazon.localregister.android.request.catalog;

import com.amazon.localregister.android.model.cart.CatalogItem;

import java.util.Comparator;
import java.util.Locale;

final class CatalogItemComparator implements Comparator<CatalogItem> {
    @Override
    public final int compare(final CatalogItem catalogItem, final CatalogItem otherItem) {
        return catalogItem.getName().toLowerCase(Locale.US).compareTo(otherItem.getName().toLowerCase(Locale.US));
    }
}
