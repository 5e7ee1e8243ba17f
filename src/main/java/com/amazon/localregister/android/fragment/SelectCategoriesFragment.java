/*
 * Category picker that keeps a list of selected category ids. newInstance copies the caller's list
 * into the arguments and onActivityCreated reads it back, so the other methods need that step to
 * have run. onItemRemoved toggles an id in the list, and onCategorySelected adds a non-empty id
 * and rebuilds the list view. Both hand the whole list to the host through
 * CategorySelectionListener.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.CategorySelectionAdapter;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;

import java.util.ArrayList;
import java.util.List;

public final class SelectCategoriesFragment extends CategoryListFragment {

    private ArrayList<String> selectedCategories;

    /**
     * Listener method after a category was selected or deselected.
     *
     * @param categoryId  the category that was de/selected
     */
    @Override
    public final void onItemRemoved(String categoryId) {
        // Toggles membership: with [a, b], id b leaves [a] and id c gives [a, b, c]; remove drops
        // the first equal entry. The host receives this same list object, not a copy.
        boolean foundCat = false;
        for (String id : selectedCategories) {
            if (id.equals(categoryId)) {
                foundCat = true;
                break;
            }
        }
        
        if (foundCat) {
            selectedCategories.remove(categoryId);
        } else {
            selectedCategories.add(categoryId);
        }
        
        ((CategorySelectionListener) activity).onCategoriesChanged(selectedCategories);
    }

    /**
     * Builds an instance of this fragment.
     *
     * @param currentCategories The list of currently selected categories
     */
    public static SelectCategoriesFragment newInstance(List<String> currentCategories) {
        SelectCategoriesFragment fragment = new SelectCategoriesFragment();

        Bundle args = new Bundle();
        // A copy, so later changes to the caller's list do not reach the fragment's arguments.
        args.putStringArrayList("current_categories", new ArrayList<String>(currentCategories));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_selection_categories_list, null);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectedCategories = arguments.getStringArrayList("current_categories");
    }

    @Override
    protected final void onCategorySelected(String categoryId) {
        List<Category> categories = Merchant.getInstance().getSalesRegisterDefaults()
                .getCatalogCategories().getCategories();

        // A non-empty id is appended without checking for an existing entry, and it is reported
        // before the adapter is rebuilt.
        if (!TextUtils.isEmpty(categoryId)) {
            // Add this category to the existing categories
            selectedCategories.add(categoryId);
            ((CategorySelectionListener) activity).onCategoriesChanged(selectedCategories);
        }

        // A new CategorySelectionAdapter is built on every call over the current selection.
        categoryList.setAdapter(new CategorySelectionAdapter(context, selectedCategories,
                categories, catalogItems, this));

        if (!TextUtils.isEmpty(categoryId)) {
            // Posted so the scroll runs after the current UI work, when the new adapter is in
            // place.
            categoryList.post(new Runnable() {
                public void run() {
                    scrollToCategory(categoryId);
                }
            });
        }
    }
}
