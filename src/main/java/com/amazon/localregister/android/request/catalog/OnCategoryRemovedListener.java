/*
 * After a category delete succeeds, strips that category id from every cached item and removes the
 * category from the merchant's catalog categories. It then notifies the catalog listeners.
 */
package com.amazon.localregister.android.request.catalog;

import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.SimpleRequestListener;

class OnCategoryRemovedListener extends SimpleRequestListener<Category> {
    final CatalogManager catalogManager;

    OnCategoryRemovedListener(final CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    @Override
    public void onResponse(final Category category) {
        for (CatalogItem catalogItem: catalogManager.catalogItems.values()) {
            // The break right after the removal stops iteration over the list that was just
            // changed, so at most one matching id is removed from each item.
            for (String categoryId: catalogItem.getCategories()) {
                if (categoryId.equals(category.getId())) {
                    catalogItem.getCategories().remove(categoryId);
                    break;
                }
            }
        }

        Merchant
            .getInstance()
            .getSalesRegisterDefaults()
            .getCatalogCategories()
            .removeCategory(category.getId());

        catalogManager.notifyListeners();
    }
}
