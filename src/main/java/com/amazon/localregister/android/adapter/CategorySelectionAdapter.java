package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.StringActionListener;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Category;

import java.util.List;

/**
 * This adapter creates and updates the category views for selecting categories.
 * It provides a {@link Category} view with a check box for each category from the passed in
 * {@link List}.
 */
public final class CategorySelectionAdapter extends CategoryAdapter {

    /**
     * Ids shown as checked; read on every bind and never changed here.
     */
    private List<String> selectedCategoryIds;

    /**
     * Construct a category adapter with the given {@link Context} and a {@link List} of
     * {@link Category}.
     *
     * @param context
     *            the context in which to operate
     * @param selectedCategoryIds
     *            the {@link Category} ids already selected
     * @param categories
     *            the {@link Category} to be displayed
     * @param items
     *            the {@link CatalogItem} to be displayed
     * @param listener
     *            the listener to callback
     */
    public CategorySelectionAdapter(Context context, List<String> selectedCategoryIds, List<Category> categories,
            List<CatalogItem> items, final StringActionListener listener) {
        super(context, categories, items, listener);
        this.selectedCategoryIds = selectedCategoryIds;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    protected View createItemView(View convertView, int which) {
        View newView;
        final CategorySelectionViewHolder viewHolder;

        // Any recycled view that carries a holder tag is reused.
        if (convertView == null || convertView.getTag() == null) {
            newView = inflater.inflate(R.layout.category_selection_list_item, null);
            viewHolder = new CategorySelectionViewHolder();

            viewHolder.categoryName = (TextView) newView.findViewById(R.id.category_name);
            viewHolder.checkBox = (CheckBox) newView.findViewById(R.id.check_box);

            newView.setTag(viewHolder);
        }
        else {
            newView = convertView;
            viewHolder = (CategorySelectionViewHolder) convertView.getTag();
        }

        final Category category = categories.get(which);
        viewHolder.categoryName.setText(category.getName());
        // The old listener is cleared first, so setting the bound state fires no callback,
        // including one for the category this view showed before.
        viewHolder.checkBox.setOnCheckedChangeListener(null);

        boolean isChecked = false;
        for (String selectedCategoryId : selectedCategoryIds) {
            if (selectedCategoryId.equals(category.getId())) {
                isChecked = true;
                break;
            }
        }
        viewHolder.checkBox.setChecked(isChecked);

        // Every user toggle, whether checked or unchecked, reports the category id through
        // onItemRemoved.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener2.onItemRemoved(category.getId());
            }
        });

        // Tapping anywhere on the row toggles the box, which in turn fires the listener above.
        newView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
            }
        });

        return newView;
    }

}
