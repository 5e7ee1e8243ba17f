/*
 * Lets a tap anywhere on the price row give focus to the price field, which lets
 * PriceFocusListener mark the row selected.
 */
package com.amazon.localregister.android.controller;

import android.view.View;

final class PriceContainerClickListener implements View.OnClickListener {

	final CartItemEditor controller;

	PriceContainerClickListener(final CartItemEditor controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(final View v) {
		controller.priceField.requestFocus();
	}
}
