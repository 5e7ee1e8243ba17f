/*
 * Category list of the catalog editor. Each onCategorySelected call updates the empty-state
 * prompt, then either fills the list's CategoryAdapter2 or creates it on the first call. When
 * given an id, it opens that category through the EditCatalogActivity host on tablets or scrolls
 * to it on phones. Only phones get the options menu, whose add action opens AddToCatalogDialog.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.EditCatalogActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.CategoryAdapter2;
import com.amazon.localregister.android.dialog.AddToCatalogDialog;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;

import java.util.List;

public final class CategoriesFragment extends CategoryListFragment {
    private View emptyStateView;
    public String selectedCategory;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_categories_list, null);

        setHasOptionsMenu(!getResources().getBoolean(R.bool.isTablet));

        return rootView;
    }

    @Override
    protected final void onCategorySelected(String categoryId) {
        emptyStateView = rootView.findViewById(R.id.empty_state_item_setup);
        if (emptyStateView != null) {
            int numCategories = Merchant.getInstance().getSalesRegisterDefaults()
                    .getCatalogCategories().getCategories().size();
            // The prompt is shown when there is at most one category and no catalog items. For
            // example, one category with an empty catalog shows it, while two categories hide it
            // whatever the items are.
            if (numCategories <= 1 && catalogItems.isEmpty()) {
                emptyStateView.setVisibility(View.VISIBLE);
            } else {
                emptyStateView.setVisibility(View.GONE);
            }
        }

        List<Category> categories = Merchant.getInstance().getSalesRegisterDefaults()
                .getCatalogCategories().getCategories();

        // Only an existing adapter is refreshed and then followed by opening or scrolling; on the
        // first call the new adapter is set and no category is opened.
        if (categoryList.getAdapter() != null) {
            ((CategoryAdapter2) categoryList.getAdapter()).setData(categories, catalogItems);

            if (!TextUtils.isEmpty(categoryId)) {
                // Posted so it runs after the current UI work, once the list has taken the new
                // data.
                categoryList.post(new Runnable() {
                    public void run() {
                        if (context.getResources().getBoolean(R.bool.isTablet)) {
                            onItemRemoved(categoryId);
                        } else {
                            scrollToCategory(categoryId);
                        }
                    }
                });
            }
        } else {
            categoryList.setAdapter(new CategoryAdapter2(context, categories, 
                    catalogItems, this));
        }
    }

    /**
     * Needs the adapter set by onCategorySelected, because the adapter is cast and used directly;
     * the id is kept in selectedCategory as well as marked in the adapter.
     */
    public final void selectCategory(String categoryId) {
        ((CategoryAdapter2) categoryList.getAdapter()).setSelectedCategory(categoryId);
        selectedCategory = categoryId;
        scrollToCategory(categoryId);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The add action records a click and opens AddToCatalogDialog in the child fragment
        // manager; other items go to the superclass.
        if (item.getItemId() == R.id.action_add) {
            AnalyticsTracker.getInstance().trackViewClicked(this.getString(R.string.analytics_add_item_or_category));
            new AddToCatalogDialog().show(getSupportChildFragmentManager(), AddToCatalogDialog.class.getName());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getResources().getBoolean(R.bool.isTablet)) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            inflater.inflate(R.menu.edit_catalog, menu);
        }
    }

    /**
     * The host must be an EditCatalogActivity, which opens the given id.
     */
    @Override
    public final void onItemRemoved(String categoryId) {
        ((EditCatalogActivity) activity).openCategory(categoryId);
    }
}
