package com.amazon.localregister.android.adapter;

import android.view.View;

import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Category;

/**
 * Handles swipe actions on the category rows of a CategoryAdapter.
 */
final class CategoryClickHandler implements SwipeActionListener {
    final CategoryAdapter adapter;

    CategoryClickHandler(CategoryAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Selects the swiped category and notifies the listener.
     */
    @Override
    public void onItemSwiped(final Object item, final View view) {
        // item must be a Category; any other type throws ClassCastException.
        final String categoryId = ((Category) item).getId();
        adapter.setSelectedCategory(categoryId);

        // report the selection from the view's message queue
        view.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.getInstance().trackCategorySelected(
                        "ALL".equals(categoryId));
                adapter.listener2.onItemRemoved(categoryId);
            }
        });
    }

    /**
     * Forwards the category id to the listener's long-click callback.
     */
    @Override
    public void onItemRemoved(Object item) {
        adapter.listener2.onItemLongClicked(((Category) item).getId());
    }
}
