/*
 * Deletes a category by sending the whole Category as the request model to the
 * catalog_delete_category_path path. The response is parsed back into a Category for the listener.
 */
package com.amazon.localregister.android.request.catalog;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Category;
import com.amazon.localregister.android.request.BaseSpindleRequest;
import com.amazon.localregister.android.request.RequestListener;

public final class DeleteCategoryRequest extends BaseSpindleRequest<Category> {
    final Category category;
    public DeleteCategoryRequest(final Context context, final Category category, final RequestListener<Category> listener) {
        super(context, 1, R.string.catalog_delete_category_path, listener, Category.class);
        this.category = category;
    }
    /**
     * The complete category is the model, not only its id.
     */
    @Override
    protected final Object getRequestModel() {
        return category;
    }
}
