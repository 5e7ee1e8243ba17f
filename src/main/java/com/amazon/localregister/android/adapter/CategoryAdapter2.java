package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.StringActionListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.view.SwipeView;

import java.util.List;

/**
 * This adapter creates and updates all the category views.
 * <p>
 * It provides a {@link Category} view for each
 * category from the passed in {@link List}.
 */
public final class CategoryAdapter2 extends CategoryAdapter {

    private LayoutInflater inflater2;

    /**
     * One fixed width for every count field, so counts line up across rows.
     */
    private int itemCountWidth = 0;

    /**
     * The total item count that {@link #itemCountWidth} was measured for.
     */
    private int measuredItemCount = 0;

    /**
     * Construt a category adapter with the given {@link Context} and a
     * {@link List} of {@link Category}.
     *
     * @param context
     *            the {@link Context} in which to operate
     * @param categories
     *            the {@link Category} to be displayed
     * @param items
     *            the {@link CatalogItem} to be displayed
     * @param listener
     *            the listener to callback
     */
    public CategoryAdapter2(Context context, List<Category> categories, List<CatalogItem> items,
            StringActionListener listener) {
        super(context, categories, items, listener);
        inflater2 = LayoutInflater.from(context);

        // Measure the count text field showing the total item count to determine its width
        View view = inflater2.inflate(R.layout.category_list_item, null);
        // The total item count is the widest count any row can show, because each item counts at
        // most once per category. For example, 250 items sizes every field for three digits.
        TextView textView = (TextView) view.findViewById(R.id.items_in_category);
        textView.setText(String.valueOf(super.items.size()));
        textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemCountWidth = textView.getMeasuredWidth();
        measuredItemCount = super.items.size();
    }

    @Override
    public Object getItem(int which) {
        // Category positions are offset by one: position 1 is the first category.
        return categories.get(which - 1);
    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    protected View createItemView(View convertView, int which) {
        View newView;
        CategoryViewHolder viewHolder;

        // Measure the count field again when the total item count has changed since last measured
        if (super.items.size() != measuredItemCount) {
            TextView textView = (TextView) inflater2.inflate(R.layout.category_list_item, null)
                    .findViewById(R.id.items_in_category);
            textView.setText(String.valueOf(super.items.size()));
            textView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemCountWidth = textView.getMeasuredWidth();
            measuredItemCount = super.items.size();
        }

        // Inflate a new row when the recycled view is not a SwipeView, has no holder, or is
        // shorter than 10 pixels.
        if (convertView == null || !(convertView instanceof SwipeView) || convertView.getHeight() < 10
                || convertView.getTag() == null) {
            newView = inflater2.inflate(R.layout.category_list_item, null);
            viewHolder = new CategoryViewHolder();

            viewHolder.categoryName = (TextView) newView.findViewById(R.id.category_name);
            viewHolder.itemsCount = (TextView) newView.findViewById(R.id.items_in_category);
            viewHolder.itemsCount.setWidth(itemCountWidth);
            viewHolder.editButton = newView.findViewById(R.id.edit);
            viewHolder.message = (TextView) newView.findViewById(R.id.message);
            viewHolder.topViewOrderItem = (View) newView.findViewById(R.id.top_view_order_item);

            newView.setTag(viewHolder);
        }
        else {
            newView = convertView;
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }

        viewHolder.itemsCount.setWidth(itemCountWidth);

        final Category category = categories.get(which - 1);

        // Selection marking is skipped when the layout lacks this view.
        if (viewHolder.topViewOrderItem != null) {
            // selectedCategoryId must be non-null here.
            if (selectedCategoryId.equals(category.getId())) {

                /*
                 * Reset the pressed state; on tablets the selected category
                 * is also marked as selected.
                 */
                viewHolder.topViewOrderItem.setPressed(false);
                if (context.getResources().getBoolean(R.bool.isTablet)) {
                    viewHolder.topViewOrderItem.setSelected(true);
                }
            }
            else {

                // remove any residual selection of the old selected view
                viewHolder.topViewOrderItem.setPressed(false);
                viewHolder.topViewOrderItem.setSelected(false);
            }
        }

        // The "ALL" row cannot be swiped or edited, and its count is the total item count. The
        // cast relies on this layout inflating to a SwipeView.
        if ("ALL".equals(category.getId())) {
            ((SwipeView) newView).setSwipable(false);
            viewHolder.categoryName.setText(R.string.all_items);
            viewHolder.itemsCount.setText(String.valueOf(super.items.size()));
            // INVISIBLE keeps the button's space, so the row layout stays aligned with the other
            // rows.
            viewHolder.editButton.setVisibility(View.INVISIBLE);
        }
        else {
            ((SwipeView) newView).setSwipable(true);

            viewHolder.editButton.setVisibility(View.VISIBLE);
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().trackViewClicked(context.getString(R.string.analytics_edit_category));
                    listener2.onItemClicked(category.getId());
                }
            });

            viewHolder.categoryName.setText(category.getName());
            int itemCount = 0;
            for (CatalogItem item : super.items) {
                // The break stops an item that lists the same category twice from being counted
                // twice.
                for (String cId : item.getCategories()) {
                    if (cId.equals(category.getId())) {
                        itemCount += 1;
                        break;
                    }
                }
            }
            viewHolder.itemsCount.setText(String.valueOf(itemCount));
            viewHolder.message.setText(R.string.deleting_a_category_will_not_delete_the_items);
        }

        // The row shows as swiped only when selectedItem is this exact category.
        if (newView instanceof SwipeView) {
            SwipeView swipeView = (SwipeView) newView;
            swipeView.setSwiped(selectedItem == category);
        }

        return newView;
    }

}
