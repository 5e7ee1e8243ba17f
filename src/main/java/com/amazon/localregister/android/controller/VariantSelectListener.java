/*
 * Applies a choice from the variant dialog. It logs the tap, makes the chosen variant the editor's
 * selection and shows its price and full name, then moves the current quantity onto it and sets it
 * on the cart item.
 */
package com.amazon.localregister.android.controller;

import android.content.DialogInterface;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Variant;

final class VariantSelectListener implements DialogInterface.OnClickListener {

	final VariantClickListener owner;

	VariantSelectListener(final VariantClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		AnalyticsTracker.getInstance().trackViewClicked(owner.controller.context
				.getString(R.string.analytics_cart_item_variation));
		// The dialog index is used on a fresh getCatalogVariants call, so the pick depends on that
		// list having the order shown in the dialog.
		owner.controller.selectedVariant = owner.controller.cartItem.getCatalogVariants().get(which);
		owner.controller.unitPriceView.setText(owner.controller.context.getString(
				R.string.unit_price_colon_capital, owner.controller.selectedVariant.getPrice()
						.toCurrencyString()));
		owner.variationView.setText(owner.controller.selectedVariant.getVarianFullName());
		CartItemEditor controller = owner.controller;
		final Variant variant = controller.selectedVariant;
		if (variant != null) {
			variant.setQty(controller.getQuantityValue());
            controller.cartItem.setVariant(variant);
		}
		// The total is shown once the chosen variant is the item's.
		controller.refreshTotal();
	}
}
