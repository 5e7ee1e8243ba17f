/*
 * Applies the item editor's tax switch to the current cart item and redraws the total so it
 * reflects the new tax state.
 */
package com.amazon.localregister.android.controller;

import android.widget.CompoundButton;

final class TaxSwitchListener implements CompoundButton.OnCheckedChangeListener {

	final CartItemEditor controller;

	TaxSwitchListener(final CartItemEditor controller) {
		this.controller = controller;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		controller.cartItem.setTaxEnabled(isChecked, true);
		controller.refreshTotal();
	}
}
