package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.util.Dialogs;

import java.util.List;

/**
 * This adapter binds the catalog item views and adds the clicked item to the sale.
 */
public class CatalogAdapter extends CatalogPagerAdapter {

	public CatalogAdapter(Context context, List<CatalogItem> items,
			CatalogItemListener listener, int itemsPerPage, int itemSpacing) {
		super(context, items, listener, itemsPerPage, itemSpacing);
	}
	
	/**
	 * Bind price to the given view
	 * 
	 * A click on the view passes the item to the CatalogItemListener.
	 * For catalog items with multiple variants, the user is first asked to pick a variant.
	 * The number of the item's entries in the cart is shown as well.
	 */
	@Override
	protected void bindItemPrice(View view, final CatalogItem item) {
		super.bindItemPrice(view, item);
		// Expects at least one variant. With fewer than two, the first variant is added straight
		// away.
		if (item.getVariants().size() < 2) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsTracker.getInstance().trackAddCatalogItemToSale(false);
					listener.onItemSelected(item, item.getVariants().get(0));
				}
			});
		} else {
			// With two or more variants, a dialog asks for one, and the chosen index selects the
			// variant.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnalyticsTracker.getInstance().trackViewClicked(context.getString(R.string.analytics_catalog_item));
					final List<Variant> variants = item.getVariants();
					// This local name shadows the field, hence CatalogAdapter.this.listener below.
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							AnalyticsTracker.getInstance().trackAddCatalogItemToSale(true);
							CatalogAdapter.this.listener.onItemSelected(item, variants.get(which));
						}
					};
					Dialogs.createVariantDialog(context, variants, listener);
				}
			});
		}

		// Number of this item's entries in the cart; the badge is hidden when the count is zero.
		int itemsCount = Cart.getInstance().getItemsCount(item.getId());
		TextView itemsCountTextView = (TextView) view.findViewById(R.id.items_count);
		if (itemsCount == 0) {
			itemsCountTextView.setVisibility(View.GONE);
		} else {
			itemsCountTextView.setText(String.valueOf(itemsCount));
			itemsCountTextView.setVisibility(View.VISIBLE);
		}
	}
}
