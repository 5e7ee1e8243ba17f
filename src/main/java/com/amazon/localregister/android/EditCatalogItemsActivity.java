/*
 * Shows the catalog items of one category in a fragment and keeps the screen title in step with
 * the chosen category. The category id arrives as an intent extra from start, is used to pick a
 * title from the merchant's catalog categories, and is handed to CatalogItemsFragment. The
 * fragment reports back through the two listener methods: a category change retitles the screen,
 * and an item pick opens the single-item editor.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.localregister.android.fragment.CategoryChangeListener;
import com.amazon.localregister.android.fragment.CatalogItemsFragment;
import com.amazon.localregister.android.listener.CatalogItemListener;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;

import java.util.List;

/**
 * Allows merchant to view and edit catalog items of a category
 */
public final class EditCatalogItemsActivity extends BaseActivity implements CategoryChangeListener, CatalogItemListener {
    /**
     * Start the activity with the specified category
     * @param context context of the application
     * @param category id of the category to show items for
     */
    public static void start(final Context context, final String category) {
        final Intent i = new Intent(context, EditCatalogItemsActivity.class);
        // This key must match the one read in onCreate; a missing extra gives a null id, which
        // equals no category and leaves the default title.
        i.putExtra("category_id", category);
        context.startActivity(i);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_catalog_items_activity);

        final String categoryId = getIntent().getStringExtra("category_id");
        final List<Category> categories = Merchant
                .getInstance()
                .getSalesRegisterDefaults()
                .getCatalogCategories()
                .getCategories();

        // The id "ALL" is checked before the search because it is not looked up in the category
        // list here; for any other id the first category with an equal id supplies the title.
        if ("ALL".equals(categoryId)) {
            setTitle(R.string.all_items);
        } else {
            for (final Category category : categories) {
                if (category.getId().equals(categoryId)) {
                    setTitle(category.getName());
                    break;
                }
            }
        }

        // show the items of the category
        fragmentManager
                .beginTransaction()
                .add(R.id.catalog_items_container, CatalogItemsFragment.newInstance(categoryId))
                .commit();
    }

    @Override
    public final void onCategorySelected(final String categoryId) {
        final List<Category> categories = Merchant
                .getInstance()
                .getSalesRegisterDefaults()
                .getCatalogCategories()
                .getCategories();

        for (final Category category : categories) {
            // Unlike onCreate, "ALL" only gets the all-items title here if the category list
            // itself holds an entry with that id.
            if (categoryId.equals(category.getId())) {
                getActionBar().setTitle("ALL".equals(category.getId()) ? context.getResources().getString(
                        R.string.all_items) : category.getName());
                break;
            }
        }
    }

    @Override
    public final void onCatalogItemSelected(final CatalogItem item, final String category) {
        EditCatalogItemActivity.launch(context, item, category);
    }
}
