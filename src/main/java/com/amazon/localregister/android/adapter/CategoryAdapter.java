/*
 * Abstract list adapter for categories in which position 0 is always an add-category button and
 * later positions are drawn by subclasses through createItemView. It keeps the selected category
 * id, which starts as "ALL", and calls notifyDataSetChanged whenever the selection or the data
 * changes. Swipe actions go to a CategoryClickHandler created in the constructor, which reaches
 * back through listener2 and setSelectedCategory. The add button reports to listener2 with null.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.StringActionListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.model.merchant.Merchant;

import java.util.List;

/**
 * Component for rendering categories. 
 */
public abstract class CategoryAdapter extends SwipeListAdapter {
    protected LayoutInflater inflater;
    protected List<Category> categories;
    protected List<CatalogItem> items;
    /**
     * setData resets this to "ALL" when it is empty or the Merchant no longer knows the id.
     */
    protected String selectedCategoryId = "ALL";
    protected StringActionListener listener2;

    
    public CategoryAdapter(Context context, List<Category> categories, List<CatalogItem> items, StringActionListener listener2){
        super(context);
        // The handler gets this adapter before the fields below are assigned, and reads listener2
        // only when an event arrives.
        setListener(new CategoryClickHandler(this));
        this.context = context;
        this.categories = categories;
        this.items = items;
        this.listener2 = listener2;
        inflater = LayoutInflater.from(context);
    }
    
    public final void setSelectedCategory(String selectedCategoryId) {
        this.selectedCategoryId = selectedCategoryId;
        notifyDataSetChanged();
    }
    
    public final void setData(List<Category> categories, List<CatalogItem> items) {
        this.categories = categories;
        this.items = items;
        if (TextUtils.isEmpty(selectedCategoryId) ||
                Merchant.getInstance().getCategoryById(selectedCategoryId) == null) {
            selectedCategoryId = "ALL";
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // One row more than the categories, for the add button; with exactly one category and no
        // items, only the add button row is counted. Example: 3 categories give 4 rows.
        if(categories.size() == 1 && items.isEmpty()) {
            return 1;
        } else {
            return categories.size() + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected final View createView(View convertView, int position) {
        if(position == 0) {
            // the dummy category for adding a new category
            View view = inflater.inflate(R.layout.add_category_button, null);
            view.setTag(null);
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.add_category_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.getInstance().trackViewClicked(context.getString(R.string.analytics_add_category));
                    // Passes null rather than a category id.
                    listener2.onItemClicked(null);
                }
            });
            return view;
        } else {
            return createItemView(convertView, position);
        }
    }

    /**
     * Called only for positions from 1 up; position 0 is always the add button.
     */
    protected abstract View createItemView(View cView, int position);
}
