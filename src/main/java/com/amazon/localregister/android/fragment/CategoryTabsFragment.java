/*
 * Category tabs for the register screen, shown above the catalog pager; a selected item is added
 * to the shared cart. Each resume rebuilds a ToggleActionView from the merchant's categories
 * inside categoriesScroll. Tab taps and pager swipes are mapped between the merchant's category
 * order and the adapter's category ids by matching ids. While resumed, the fragment listens to the
 * cart and refills the pager pages that currently exist.
 */
package com.amazon.localregister.android.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.CatalogPagerAdapter;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.cart.SimpleCart.CartListener;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.view.PageChangeListener;
import com.amazon.localregister.android.view.ToggleActionView;

import java.util.List;

public final class CategoryTabsFragment extends CatalogFragment implements CartListener {

    private ToggleActionView categoryTabs;

    @Override
    public final void onResume() {
        super.onResume();
        Cart.getInstance().addListener(this);

        // The strip is rebuilt on every resume, so the previous one is removed first.
        categoriesScroll.removeAllViews();

        // Inflate the toggle view
        View v = LayoutInflater.from(context).inflate(R.layout.toggle_action_view, null);
        
        categoryTabs = (ToggleActionView) v.findViewById(R.id.toggle_view);
        categoryTabs.setContentDescription(context.getResources().
                getString(R.string.cd_register_items_category_list));
        
        List<Category> categories = Merchant.getInstance().getSalesRegisterDefaults()
                .getCatalogCategories().getCategories();
        
        String[] names = new String[categories.size()];
        
        // Set the Current tab
        boolean categorySet = false;
        for (int i = 0; i < categories.size(); i++) {
            Category current = categories.get(i);
            // The ALL category is shown with the localized all_items label; the others use their
            // own name.
            names[i] = "ALL".equals(current.getId())
                    ? context.getResources().getString(R.string.all_items)
                    : current.getName();
            
            // The tab whose id equals categoryId is selected; if none has matched by the last
            // category, tab 0 is selected. Example: categories ALL, A, B with categoryId X end on
            // tab 0. An empty category list selects no tab.
            if (categoryId.equals(current.getId())) {
                categorySet = true;
                categoryTabs.setCurrentTab(i);
            }

            if (i == categories.size() - 1 && !categorySet) {
                categoryTabs.setCurrentTab(0);
            }
        }

        categoryTabs.setTabs(names, false);
        
        categoryTabs.setOnItemClickedListener(new PageChangeListener() {
            @Override
            public void onPageChanged(int newPosition) {
                CatalogPagerAdapter adapter = (CatalogPagerAdapter) pager.getAdapter();
                List<String> categoryIds = adapter.getCategoryIds();

                // newPosition is an index into the merchant's category list, and it is turned into
                // the adapter's page index by id. Example: merchant order ALL, A, B with adapter
                // ids A, B, ALL makes tab 0 open page 2. With no matching id, position ends equal
                // to the id count.
                Category category = Merchant.getInstance().getSalesRegisterDefaults().getCatalogCategories().getCategories().get(newPosition);

                int position = 0;
                for (String id : categoryIds) {
                    if (id.equals(category.getId())) {
                        break;
                    }
                    position++;
                }

                pager.setCurrentItem(position, true);
                
                // Analytics records whether the ALL category was chosen.
                AnalyticsTracker.getInstance().trackCategorySelected(
                        "ALL".equals(category.getId()));
            }
        });
        
        categoriesScroll.addView(v);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Cart.getInstance().removeListener(this);
    }

    @Override
    public final void onPageSelected(int position) {
        super.onPageSelected(position);

        // This is the reverse mapping: the page position gives a category id, and that id gives
        // the merchant index that selects the tab.
        CatalogPagerAdapter adapter = (CatalogPagerAdapter) pager.getAdapter();
        List<String> categoryIds = adapter.getCategoryIds();
        String categoryId = categoryIds.get(position);

        int index = 0;

        for (Category c : Merchant.getInstance().getSalesRegisterDefaults().getCatalogCategories().getCategories()) {
            if (categoryId.equals(c.getId())) {
                break;
            }
            index++;
        }

        categoryTabs.selectTab(index);

        // Now scroll this item into view
        int offsetInCategories = categoryTabs.getTabOffset(index);
        int categoryTabWidth = categoryTabs.tabWidths[index];
        
        int scrollOffset = categoriesScroll.getWidth();
        int scrollPosition = categoriesScroll.getScrollX();

        // Scrolls only when the tab starts at or left of the visible edge, or when its right edge
        // reaches the visible width; the scroll brings the tab's left edge to the strip's visible
        // left edge. Example: width 400, scrollX 100 and a tab at 450 that is 80 wide give 430 >=
        // 400, so it scrolls by 350. A tab at 200 gives 180 and stays put.
        if (offsetInCategories <= scrollPosition
            || (offsetInCategories - scrollPosition) + categoryTabWidth >= scrollOffset) {
            categoriesScroll.smoothScrollBy(offsetInCategories - scrollPosition, 0);
        }
    }
    
    @Override
    public final void onCartChanged() {
        // Refresh visible pages
        if (pager.getAdapter() == null) {
            // With no adapter yet there are no pages to refill.
            return;
        }

        int currentPosition = pager.getCurrentItem();

        // Only pages within the offscreen limit each side of the current one exist. Example:
        // current 3, limit 1 refills pages 2 to 4, clamped to getCount() - 1.
        final int offsetSize = pager.getOffscreenPageLimit();

        int leftIndex = Math.max(currentPosition - offsetSize, 0);
        int rightIndex = Math.min(currentPosition + offsetSize, pager.getAdapter().getCount() - 1 );

        for (int i = leftIndex; i <= rightIndex; i++) {
            // Pages are looked up by their position as tag; a page that is not found is skipped.
            ViewGroup page = (ViewGroup) pager.findViewWithTag(i);
            if (page != null) {
                ((CatalogPagerAdapter) pager.getAdapter()).fillPage(page, i);
            }
        }
    }

    @Override
    public final void onItemSelected(CatalogItem item, Variant variant) {
        // Each selection adds a new CartItem built from the item and the chosen variant.
        Cart.getInstance().addItem(CartItem.createInstance(item, variant));
    }
}
