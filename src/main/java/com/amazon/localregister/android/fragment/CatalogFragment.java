/*
 * Shows catalog items as pages of a ViewPager, in one of two modes: the catalog tab, or the
 * editing view when the instance is a CatalogItemsFragment. onResume waits for the pager to reach
 * a usable size, registers with CatalogManager and requests items. onCatalogUpdated stores the
 * list and calls updateEmptyState. That method toggles the empty-state views and, once isLaidOut
 * holds, posts a rebuild of the adapter that returns to the page of categoryId. Swipes update
 * categoryId, the page indicator and analytics. onPause undoes what onResume attached.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.CatalogAdapter;
import com.amazon.localregister.android.adapter.CatalogItemAdapter;
import com.amazon.localregister.android.adapter.CatalogItemListener;
import com.amazon.localregister.android.adapter.CatalogPagerAdapter;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.catalog.CatalogManager;
import com.amazon.localregister.android.view.PageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the catalog items in pages.
 */
public abstract class CatalogFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, CatalogItemListener, CatalogManager.OnCatalogUpdatedListener {
    /**
     * The category whose page is shown. It comes from the "category_id" argument or defaults to
     * "ALL", changes on every swipe, and picks the page to restore after each adapter rebuild.
     */
    protected String categoryId;
    protected ViewPager pager;
    protected PageIndicator pageIndicator;
    /** the horizontal strip of categories. */
    protected HorizontalScrollView categoriesScroll;
    private View progressIndicator;
    /**
     * Starts empty and is replaced as a whole by each accepted catalog update.
     */
    List<CatalogItem> items = new ArrayList<CatalogItem>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_catalog, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pager = (ViewPager) rootView.findViewById(R.id.catalog_pager);
        pageIndicator = (PageIndicator) rootView.findViewById(R.id.page_indicator);
        progressIndicator = rootView.findViewById(R.id.progress_indicator);

        // Get the category ID for retaining categories selection
        categoryId = arguments == null ? null : arguments.getString("category_id");
        // isEmpty covers both a missing argument and a blank one, so either case falls back to
        // "ALL".
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = "ALL";
        }

        categoriesScroll = (HorizontalScrollView) rootView.findViewById(R.id.categories);

        // hide categories if this is catalog items
        if (this instanceof CatalogItemsFragment) {
            // The editing view has no category strip and no "no items" message, so both are
            // removed from the layout.
            rootView.findViewById(R.id.categories_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.you_have_no_items_container).setVisibility(View.GONE);

            // hide edge of pager against categories list
            View rightBorder = rootView.findViewById(R.id.right_border);
            // findViewById returns null when the layout has no such view, so the border is hidden
            // only when it exists.
            if (rightBorder != null) {
                rightBorder.setVisibility(View.GONE);
            }
        } else {
            // this is the catalog tab, so hide the editing views
            rootView.findViewById(R.id.add_item).setVisibility(View.GONE);
            rootView.findViewById(R.id.empty_edit_catalog_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page listener and the first sized rebuild wait for the same size check, because
        // onPageSelected casts pager.getAdapter().
        pager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (isLaidOut()) {
                    // only needed until the pager has a usable size
                    pager.removeOnLayoutChangeListener(this);

                    pager.setOnPageChangeListener(CatalogFragment.this);
                    // Rebuilds with whatever items are held now; a later catalog update rebuilds
                    // again.
                    updateEmptyState();
                }
            }
        });
        // Registered before the request so the resulting update reaches onCatalogUpdated. It is
        // removed again in onPause().
        CatalogManager.getInstance(context).addListener(this);
        // The result arrives asynchronously through onCatalogUpdated.
        CatalogManager.getInstance(context).getCatalogItems();
    }

    @Override
    public void onPause() {
        // Detaching the page listener and unregistering here pairs with what onResume attached.
        pager.setOnPageChangeListener(null);
        CatalogManager.getInstance(context).removeListener(this);
        super.onPause();
    }

    @Override
    public void onPageSelected(int position) {
        String oldCategoryId = categoryId;

        CatalogPagerAdapter adapter = (CatalogPagerAdapter) pager.getAdapter();

        // The category-id list has one entry per page, so a category spanning several pages
        // repeats its ID.
        categoryId = adapter.getCategoryIds().get(position);

        updatePageIndicator(adapter, position);
        
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // "next" means the swipe crossed into another category; "same" means it moved to another
        // page of the same category.
        boolean newCategory = !TextUtils.equals(oldCategoryId, categoryId);
        // Analytics is optional; without a manager the swipe is not recorded.
        if (tracker.analyticsManager != null) {
            tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("catalog_nav_swiped")
                    .withAttribute("swiped_to", newCategory ? "next" : "same"));
        }
    }

    private void updatePageIndicator(CatalogPagerAdapter adapter, int position) {
        // Element 0 is the category's first page and element 1 is its page count. Example: {3, 3}
        // at position 4 shows three dots with dot 1 current. A null range leaves the indicator
        // unchanged.
        int[] pageRange = adapter.getCategoryPageRange(categoryId);
        if (pageRange != null) {
            pageIndicator.setPageCount(pageRange[1]);
            pageIndicator.setCurrentPage(position - pageRange[0]);
        }
    }

    protected final void updateEmptyState() {
        // Empty only when there are no items and at most one category exists. For example, no
        // items and two categories still shows the normal view.
        boolean showEmptyState = items.isEmpty() &&
                Merchant.getInstance().getSalesRegisterDefaults().getCatalogCategories()
                        .getCategories().size() <= 1;

        // The editing view toggles its own empty panel; the catalog tab swaps the "no items"
        // message with the category strip.
        if (this instanceof CatalogItemsFragment) {
            if (showEmptyState) {
                rootView.findViewById(R.id.empty_edit_catalog_container).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.empty_edit_catalog_container).setVisibility(View.GONE);
            }
        } else if (showEmptyState) {
            rootView.findViewById(R.id.you_have_no_items_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.categories_container).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.you_have_no_items_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.categories_container).setVisibility(View.VISIBLE);
        }

        // The adapter sizes its pages from the pager's width and height, so nothing is built until
        // both exceed 100 pixels. The layout listener calls this method again once they do.
        if (isLaidOut()) {
            // rebuild the adapter with the pager's current size
            pager.post(new Runnable() {
                @Override
                public void run() {
                    pager.setAdapter(CatalogFragment.this instanceof CatalogItemsFragment
                            ? new CatalogItemAdapter(context, items, CatalogFragment.this,
                                    pager.getWidth(), pager.getHeight())
                            : new CatalogAdapter(context, items, CatalogFragment.this,
                                    pager.getWidth(), pager.getHeight()));

                    int numPages = pager.getAdapter().getCount();

                    // Find the page for the current Category ID so we show the user the page they
                    // left.
                    CatalogPagerAdapter adapter = (CatalogPagerAdapter) pager.getAdapter();
                    List<String> catIdList = adapter.getCategoryIds();
                    // Restores the first page of the held category with a smooth scroll. If that
                    // category has no page, for example because it was deleted, the pager jumps to
                    // page 0 without animation.
                    for (int pageNum = 0; pageNum < numPages; pageNum++) {
                        if (catIdList.get(pageNum).equals(categoryId)) {
                            pager.setCurrentItem(pageNum, true);
                            updatePageIndicator(adapter, pageNum);
                            return;
                        }
                    }

                    pager.setCurrentItem(0, false);
                    updatePageIndicator(adapter, 0);
                }
            });
        }
    }

    @Override
    public void onCatalogUpdated(List<CatalogItem> items) {
        // Updates arriving while isAdded() is false are dropped, and items keep their previous
        // list.
        if (isAdded()) {
            // The spinner stays until the first accepted update, even if that update is empty.
            progressIndicator.setVisibility(View.GONE);
            // Keeps the caller's list object itself; assignment makes no copy.
            this.items = items;
            updateEmptyState();
        }
    }

    final boolean isLaidOut() {
        // Example: a pager of 1080 by 90 pixels is not laid out, because the height is not above
        // 100.
        return pager.getWidth() > 100 && pager.getHeight() > 100;
    }
}
