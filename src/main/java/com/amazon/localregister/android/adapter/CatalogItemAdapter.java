/*
 * Narrows CatalogAdapter's price binding so that, after the parent binds the price, the item's
 * whole view becomes clickable and its items count view is hidden. A tap passes the item to the
 * shared listener with a null second argument, then records an analytics click under the catalog
 * item string.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.CatalogItem;

import java.util.List;

public final class CatalogItemAdapter extends CatalogAdapter
{
    public CatalogItemAdapter(Context context, List<CatalogItem> items, CatalogItemListener listener, int layoutRes, int columns)
    {
        super(context, items, listener, layoutRes, columns);
    }

    @Override
    protected final void bindItemPrice(View view, final CatalogItem item)
    {
        super.bindItemPrice(view, item);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View clickedView)
            {
                // The listener runs before tracking, so an exception thrown here skips the
                // analytics call.
                CatalogItemAdapter.this.listener.onItemSelected(item, null);
                AnalyticsTracker.getInstance().trackViewClicked(CatalogItemAdapter.this.context.getString(R.string.analytics_catalog_item));
            }
        });
        view.findViewById(R.id.items_count).setVisibility(View.GONE);
    }
}
