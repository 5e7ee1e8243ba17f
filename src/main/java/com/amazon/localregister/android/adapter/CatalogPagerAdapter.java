/*
 * Lays out catalog items as grids of thumbnails split into ViewPager pages, with one run of
 * consecutive pages per merchant category. The constructor derives column and row counts and
 * stretched thumbnail sizes from the available area. buildPageCategories then records which
 * category each page shows in pageCategoryIds, and getCount, instantiateItem, bindItemThumbnail
 * and getCategoryPageRange all read that list. instantiateItem inflates a page, and fillPage
 * either builds its rows-by-columns grid or, when the grid already exists, rebinds it through
 * refreshPage. Each thumbnail finds its item from its row and column plus the number of earlier
 * pages that share its category.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.VolleyHelper;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to render thumbnails for catalog pages. Subclasses may override
 * bindItemPrice() to determine how the price would look in a catalog thumbnail.
 */
public class CatalogPagerAdapter extends PagerAdapter {
    protected final int rows;
    protected final int columns;
    protected Context context;
    protected LayoutInflater inflater;
    /** Layout parameters*/
    private int thumbnailWidth;
    private int thumbnailHeight;
    private final int verticalSpacing;
    private final int horizontalSpacing;
    /**
     * Category id for each page index: a category with N items takes ceil(N / itemsPerPage)
     * consecutive entries, and at least one. The id "ALL" matches every item.
     */
    protected List<String> pageCategoryIds = new ArrayList<>();
    /**
     * Thumbnails per page, rows times columns; it sets both page counts and the item offset of
     * each page.
     */
    private final int itemsPerPage;
    private final List<CatalogItem> items;
    protected CatalogItemListener listener;

    /**
     * @param availableWidth available width to place catalog pages
     * @param availableHeight available height to place catalog pages
     */
    public CatalogPagerAdapter(Context context, List<CatalogItem> items,
            CatalogItemListener listener, int availableWidth, int availableHeight) {
        this.context = context;
        this.listener = listener;
        this.items = items;

        inflater = LayoutInflater.from(context);

        Resources resources = context.getResources();
        // Starting sizes only; both are overwritten below once the spacing and the row and column
        // counts are known.
        thumbnailWidth = resources.getDimensionPixelSize(R.dimen.catalog_thumbnail_width);
        thumbnailHeight = resources.getDimensionPixelSize(R.dimen.catalog_thumbnail_height);
        int minSpacing = resources.getDimensionPixelSize(R.dimen.catalog_thumbnail_min_spacing);

        // horizontal item count
        int horizontalItemCount = (int) Math.floor((float) availableWidth / thumbnailWidth);

        // horizontal spacing
        horizontalSpacing = minSpacing - context.getResources().getDimensionPixelSize(
                R.dimen.catalog_thumbnail_item_count_offset);
        // Spreads the leftover width evenly over the columns. Example: available 1000, thumbnail
        // 180, spacing 10 gives 5 columns and leftover 1000 - 190 * 5 = 50, so the width grows by
        // 10 to 190.
        thumbnailWidth = (int) ((float) (availableWidth -
                (thumbnailWidth + horizontalSpacing) * horizontalItemCount) / horizontalItemCount + thumbnailWidth);

        // vertical item count
        float reservedBottomSpace = 0;
        // On phones, and only for the CatalogItemAdapter subclass, room for an extra-large button
        // plus a large margin is kept free at the bottom and left out of the row count.
        if (!context.getResources().getBoolean(R.bool.isTablet) && this instanceof CatalogItemAdapter) {
            reservedBottomSpace = context.getResources().getDimensionPixelSize(R.dimen.button_height_xlarge)
                    + context.getResources().getDimensionPixelSize(R.dimen.margin_large);
        }
        int verticalItemCount = (int) Math.floor((float) (availableHeight - reservedBottomSpace) / thumbnailHeight);
        // Calculate the initial space required if we simply display the items as is using the min
        // vertical spacing.
        int extraVerticalSpace = availableHeight - (thumbnailHeight + minSpacing) * verticalItemCount;
        // If the room left after the rows at full minimum spacing, less the reserved space, is at
        // least 65% of a thumbnail, one more row is added. Example: height 1000, thumbnail 360,
        // spacing 4 gives 2 rows and 272 spare against a threshold of 234, so 3 rows with spacing
        // 2 and height round(1000 / 3 - 2) = 331.
        if (extraVerticalSpace - reservedBottomSpace
                >= Math.round(thumbnailHeight * 0.65f)) {
            // If there is more than the minimum threshold percentage left, go for one more row
            // but using just the half of the min spacing.
            verticalItemCount++;
            verticalSpacing = Math.round(((float)minSpacing) / 2);
            thumbnailHeight = Math.round(
                    (float)availableHeight / verticalItemCount - (float)minSpacing / 2);
        } else {
            verticalSpacing = minSpacing;
            // Otherwise the spare room, which can be negative, is shared among the rows. Example:
            // height 1000, thumbnail 200, spacing 20 gives 5 rows and -100 extra, so each
            // thumbnail shrinks to 180.
            thumbnailHeight = (int) (thumbnailHeight + (float) extraVerticalSpace / verticalItemCount);
        }

        columns = horizontalItemCount;
        rows = verticalItemCount;
        itemsPerPage = columns * rows;

        // Needs itemsPerPage, so it must run after the grid size is fixed.
        buildPageCategories();
    }

    @Override
    public final int getCount() {
        // One page per entry of pageCategoryIds, so an empty category still counts as a page.
        return pageCategoryIds.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is the inflated view that instantiateItem returns.
        return object != null && object instanceof View && view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.catalog_page, null);
        ViewGroup itemsContainer = (ViewGroup) view.findViewById(R.id.items_container);

        String catId = pageCategoryIds.get(position);

        // With items present, a category with a zero count shows the no_items view instead of the
        // grid. With no items at all, the empty state appears only when the merchant has more than
        // one category; otherwise the layout's own visibility stays and no grid is filled.
        if (!items.isEmpty()) {
            if (countItemsInCategory(catId) == 0) {
                itemsContainer.setVisibility(View.GONE);
                view.findViewById(R.id.no_items).setVisibility(View.VISIBLE);
            } else {
                itemsContainer.setVisibility(View.VISIBLE);
                view.findViewById(R.id.no_items).setVisibility(View.GONE);

                fillPage(itemsContainer, position);
            }
        } else if (Merchant.getInstance().getSalesRegisterDefaults().getCatalogCategories().
                getCategories().size() > 1) {
            // no catalog items at all: show the empty state when there are other categories
            itemsContainer.setVisibility(View.GONE);
            view.findViewById(R.id.no_items).setVisibility(View.VISIBLE);
        }
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public final List<String> getCategoryIds() {
        return pageCategoryIds;
    }

    /**
     * Builds the grid on the first call, when the group has no children, and rebinds it in place
     * on later calls. findViewById also matches the view itself, so passing the items container
     * directly, as instantiateItem does, works.
     */
    public final void fillPage(ViewGroup view, int position) {
        final boolean initialize = view.getChildCount() == 0;
        ViewGroup itemsContainer = (ViewGroup) view.findViewById(R.id.items_container);

        if (initialize) {
            for (int row = 0; row < rows; row++) {
                ViewGroup rowView = (ViewGroup) inflater.inflate(R.layout.catalog_row, null);
                for (int column = 0; column < columns; column++) {
                    View thumbnailView = inflater.inflate(R.layout.filled_catalog_item_thumbnail, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailWidth, thumbnailHeight);
                    // Every thumbnail gets the horizontal spacing as its left margin; only the
                    // first row has no top margin.
                    params.setMargins(horizontalSpacing, row == 0 ? 0 : verticalSpacing, 0, 0);
                    thumbnailView.setLayoutParams(params);
                    // Binding may hide a thumbnail whose slot falls past the category's items,
                    // leaving the last page partly filled.
                    bindItemThumbnail(thumbnailView, position, row, column);
                    rowView.addView(thumbnailView);
                }
                itemsContainer.addView(rowView);
            }
        } else {
            refreshPage(itemsContainer, position);
        }
    }

    /**
     * @param view Item view for binding.
     * @param item The catalog item to display.
     */
    protected void bindItemPrice(View view, CatalogItem item) {
        // With fewer than two variants the first variant's price is shown, so every item needs at
        // least one variant. With more, the lowest price is shown followed by "+": prices 5, 3 and
        // 4 show as 3+.
        int numberOfVariants = item.getVariants().size();
        TextView priceView = (TextView)view.findViewById(R.id.price_or_variations);
        if (numberOfVariants < 2) {
            Money price = item.getVariants().get(0).getPrice();
            priceView.setText(price.toCurrencyString());
        } else {
            // indicates that there are multiple variants
            Money lowestVariantPrice = null;
            for (Variant variant : item.getVariants()) {
                if (lowestVariantPrice == null) {
                    lowestVariantPrice = variant.getPrice();
                } else {
                    // The minimum is replaced only when compareTo returns exactly 1; on equal
                    // prices the earlier variant stays.
                    lowestVariantPrice = lowestVariantPrice.compareTo(variant.getPrice()) == 1
                            ? variant.getPrice() : lowestVariantPrice;
                }
            }
            priceView.setText(lowestVariantPrice.toCurrencyString() + "+");
        }
    }

    /**
     * The item index is the number of earlier pages of the same category times itemsPerPage, plus
     * the row-major slot. Example: 12 per page, 4 columns, two earlier pages, row 1, column 2
     * gives 24 + 4 + 2 = 30. The backward scan stops at the first page of another category, which
     * relies on each category's pages being contiguous.
     */
    private void bindItemThumbnail(View view, int position, int row, int column) {
        String catId = pageCategoryIds.get(position);
        int pageCount = 0;
        // count the preceding pages of the same category
        for (int i = position - 1; i >= 0; i--) {
            if (pageCategoryIds.get(i).equals(catId)) {
                pageCount++;
            } else {
                break;
            }
        }
        int pos = pageCount * itemsPerPage + row * columns + column;

        // Rebuilt for each thumbnail in the order of items; the break adds an item only once even
        // if it lists the category id twice.
        List<CatalogItem> source = new ArrayList<>();
        if ("ALL".equals(catId)) {
            source.addAll(items);
        } else {
            for (CatalogItem item : items) {
                for (String categoryId : item.getCategories()) {
                    if (categoryId.equals(catId)) {
                        source.add(item);
                        break;
                    }
                }
            }
        }

        // Slots past the end are hidden, and matched slots are made visible again below, because
        // refreshPage rebinds views that may have been hidden before.
        if (pos >= source.size()) {
            // no item available, hide the view
            view.setVisibility(View.GONE);
        } else {
            // the catalog item information
            CatalogItem item = source.get(pos);

            TextView nameView = (TextView)view.findViewById(R.id.item_name);
            nameView.setText(item.getName());
            nameView.setContentDescription(item.getName());

            // Without an image URL, only the default placeholder resource is set on the image
            // view.
            if(!TextUtils.isEmpty(item.getImage())) {
                NetworkImageView itemImageView = (NetworkImageView)view.findViewById(R.id.item_image);
                itemImageView.setImageUrl(item.getImage(), VolleyHelper.getInstance(context).imageLoader);
            } else {
                NetworkImageView itemImageView = (NetworkImageView)view.findViewById(R.id.item_image);
                itemImageView.setDefaultImageResId(R.drawable.placeholder_image);
            }


            bindItemPrice(view, item);

            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same matching rule as bindItemThumbnail, so page counts agree with the items that
     * get bound.
     */
    private int countItemsInCategory(String catId) {
        int itemCount = 0;
        if("ALL".equals(catId)) {
            itemCount = items.size();
        } else {
            for(CatalogItem item:items) {
                for(String categoryId: item.getCategories()) {
                    if(categoryId.equals(catId)) {
                        itemCount++;
                        break;
                    }
                }
            }
        }

        return itemCount;
    }

    /**
     * Pages follow the merchant's category order. Example: with 12 per page, a category of 25
     * items gets ceil(25 / 12) = 3 pages, and an empty category gets 1.
     */
    private void buildPageCategories() {
        List<Category> categories =
                Merchant.getInstance().getSalesRegisterDefaults().getCatalogCategories().getCategories();
        pageCategoryIds.clear();
        for(Category cat: categories) {
            int pageCount = (int) Math.ceil((float)countItemsInCategory(cat.getId()) / itemsPerPage);

            if(pageCount > 0) {
                for(int k = 0; k < pageCount ; k++) {
                    pageCategoryIds.add(cat.getId());
                }
            } else {
                // a category without items still gets a single empty page
                pageCategoryIds.add(cat.getId());
            }
        }
    }

    /**
     * Rebinds the thumbnails of an already filled page.
     * @param itemsContainer Container for the item thumbnails.
     * @param position Position of the view to refresh.
     */
    private void refreshPage(ViewGroup itemsContainer, int position) {
        // Rebinds thumbnails in place, reading each row's children by column index, and stops at
        // the first missing row.
        for (int row = 0; row < rows; row++) {
            ViewGroup rowView = (ViewGroup) itemsContainer.getChildAt(row);
            if (rowView == null) {
                // we are done processing this page
                break;
            } else {
                for (int column = 0; column < columns; column++) {
                    bindItemThumbnail(rowView.getChildAt(column), position, row, column);
                }
            }
        }
    }

    /**
     * Returns the first page index and the page count of the first contiguous run of the category,
     * or null if it has no page. Example: pages ALL, ALL, A, B give {0, 2} for ALL and {3, 1} for
     * B, the latter through the end-of-list branch.
     */
    public final int[] getCategoryPageRange(String catId){
        int startIndex = -1; // category not found

        for (int i = 0; i < pageCategoryIds.size(); i++) {
            String id = pageCategoryIds.get(i);
            if (id.equals(catId)) {
                if (startIndex < 0) {
                    startIndex = i;
                }
            } else if (startIndex >= 0) {
                // we already found pages for the specified category which has
                // ended
                return new int[] { startIndex, i - startIndex };
            }

        }

        if (startIndex >= 0) {
            return new int[] { startIndex, pageCategoryIds.size() - startIndex };
        } else {
            return null;
        }
    }
}
