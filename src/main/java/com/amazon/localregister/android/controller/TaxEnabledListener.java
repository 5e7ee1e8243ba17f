/*
 * Applies the tax switch to the whole cart and shows the rate section only while tax is on; the
 * rate itself is not changed.
 */
package com.amazon.localregister.android.controller;

import android.widget.CompoundButton;

import com.amazon.localregister.android.model.cart.Cart;

final class TaxEnabledListener implements CompoundButton.OnCheckedChangeListener {

	final TaxEditor controller;
	final Cart cart;

	TaxEnabledListener(final TaxEditor controller, final Cart cart) {
		this.controller = controller;
		this.cart = cart;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		cart.setTaxEnabled(isChecked);
		controller.setTaxContainerVisible(isChecked);
	}
}
