/*
 * After a category save succeeds, adds the returned category to the merchant's catalog categories
 * and stores the defaults back on the merchant. It then notifies the catalog listeners.
 */
package com.amazon.localregister.android.request.catalog;

import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.SimpleRequestListener;

class OnCategoryUpdatedListener extends SimpleRequestListener<Category> {
    final CatalogManager catalogManager;

    OnCategoryUpdatedListener(final CatalogManager catalogManager) {
        this.catalogManager = catalogManager;
    }

    @Override
    public void onResponse(final Category response) {
        SalesRegisterDefaults salesRegisterDefaults = Merchant.getInstance().getSalesRegisterDefaults();
        // The same call is used whether the category was created or edited.
        salesRegisterDefaults.getCatalogCategories().addCateogry(response);
        Merchant.getInstance().setSalesRegisterDefaults(salesRegisterDefaults);
        catalogManager.notifyListeners();
    }
}
