/*
 * Saves a category, new or edited, by sending the whole Category as the model to the
 * catalog_update_category_path path. The Category parsed from the response is passed to the
 * listener.
 */
package com.amazon.localregister.android.request.catalog;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.request.BaseSpindleRequest;
import com.amazon.localregister.android.request.RequestListener;

public class UpdateCategoryRequest extends BaseSpindleRequest<Category> {
    final Category category;

    public UpdateCategoryRequest(final Context context, final Category category, final RequestListener<Category> updateCategoryListener) {
        super(context, 1, R.string.catalog_update_category_path, updateCategoryListener, Category.class);
        this.category = category;
    }

    /**
     * The complete category is sent as the model.
     */
    @Override
    protected Object getRequestModel() {
        return category;
    }
}
