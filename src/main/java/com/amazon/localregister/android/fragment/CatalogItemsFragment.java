/*
 * Catalog editor page for one category, created by newInstance with the id stored under
 * category_id. The add button and item taps are forwarded to the host as a CatalogItemListener,
 * with a null item for the add button. Page changes report the current category to the host as a
 * CategoryChangeListener, so the host must implement both interfaces.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.CatalogPagerAdapter;
import com.amazon.localregister.android.listener.CatalogItemListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.cart.Variant;

import java.util.List;

public final class CatalogItemsFragment extends CatalogFragment implements ViewPager.OnPageChangeListener {
	
    public static CatalogItemsFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("category_id", categoryId);
        CatalogItemsFragment itemFragment = new CatalogItemsFragment();
        itemFragment.setArguments(args);

        return itemFragment;
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View addButton = rootView.findViewById(R.id.add_item);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is recorded before the host is asked to create an item in the current
                // category.
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_add_item));
                ((CatalogItemListener) activity).onCatalogItemSelected(null, categoryId);
            }
        });
    }
    
    @Override
    public final void onItemSelected(CatalogItem item, Variant variant) {
        ((CatalogItemListener) activity).onCatalogItemSelected(item, categoryId);
    }

    @Override
    public final void onPageSelected(int position) {
        // categoryId is read only after the superclass has handled the new position.
        super.onPageSelected(position);
        ((CategoryChangeListener) activity).onCategorySelected(categoryId);
    }
    
    /**
     * Compares itemId with the pager adapter's category ids and moves the pager, animated, to the
     * first match; with no match the pager stays where it is.
     */
    public final void selectItem(String itemId) {
        CatalogPagerAdapter adapter = (CatalogPagerAdapter) pager.getAdapter();
        List<String> categoryIds = adapter.getCategoryIds();

        for (int i = 0; i < categoryIds.size(); i++) {
            String id = categoryIds.get(i);
            if (id.equals(itemId)) {
                pager.setCurrentItem(i, true);
                break;
            }
        }
    }
}
