package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.dialog.CategoryEditDialog;
import com.amazon.localregister.android.dialog.CategoryLayout;
import com.amazon.localregister.android.listener.StringActionListener;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.catalog.CatalogManager;

import java.util.List;

/**
 * Abstract base for fragments that display catalog categories in a ListView.
 */
public abstract class CategoryListFragment extends CatalogAwareFragment implements
        StringActionListener, CatalogManager.OnCatalogUpdatedListener {
    /**
     * Passed to onCategorySelected on every catalog update, and may be null if never set.
     */
    public String selectedCategoryId;
    protected ListView categoryList;

    /** The catalog items from the last catalog update. */
    protected List<CatalogItem> catalogItems;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        categoryList = (ListView) rootView.findViewById(R.id.categories_list);
        categoryList.setItemsCanFocus(true);
    }

    /**
     * Only requests the catalog. The listener is registered in CatalogAwareFragment's onResume(),
     * which super.onResume() runs first, so the update reaches onCatalogUpdated.
     */
    @Override
    public final void onResume() {
        super.onResume();
        CatalogManager.getInstance(context).getCatalogItems();
    }
    
    /**
     * An id that matches no category scrolls nothing. The third category in the list scrolls to
     * position 3.
     */
    protected final void scrollToCategory(String categoryId) {
        // list positions of the categories start at 1
        int categoryIndex = 1;
        for (Category category :
                Merchant.getInstance().getSalesRegisterDefaults()
                        .getCatalogCategories().getCategories()) {
            if (category.getId().equals(categoryId)) {
                categoryList.smoothScrollToPosition(categoryIndex);
                break;
            }
            categoryIndex++;
        }
    }

    /**
     * Phones always get PHONE. On tablets, CategoriesFragment gets LEFT and every other subclass
     * gets RIGHT.
     */
    @Override
    public final void onItemClicked(final String id) {
        // Open the edit dialog for the category.
        CategoryEditDialog dlg = CategoryEditDialog.newInstance(id,
                getResources().getBoolean(R.bool.isTablet) ?
                        this instanceof CategoriesFragment ? CategoryLayout.LEFT :
                                CategoryLayout.RIGHT
                        : CategoryLayout.PHONE);
        dlg.show(getSupportChildFragmentManager(), CategoryEditDialog.class.getName());
    }

    /**
     * Deletes right away; no confirmation is shown here.
     */
    @Override
    public final void onItemLongClicked(String id) {
        // Delete the category.
        CatalogManager.getInstance(context).deleteCategory(
                Merchant.getInstance().getCategoryById(id));
    }

    /**
     * Called with the selected category ID whenever the catalog is updated.
     */
    protected abstract void onCategorySelected(String id);

    @Override
    public void onCatalogUpdated(List<CatalogItem> items) {
        // Updates arriving while isAdded() is false are dropped.
        if (isAdded()) {
            rootView.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
            catalogItems = items;
            onCategorySelected(selectedCategoryId);
        }
    }
}
