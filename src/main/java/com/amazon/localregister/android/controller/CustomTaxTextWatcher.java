/*
 * Keeps the cart's custom tax in step with the tax field: each edit is sanitized, an empty result
 * becomes "0", then the prompt is refreshed and the value stored.
 */
package com.amazon.localregister.android.controller;

import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

final class CustomTaxTextWatcher extends TextChangeWatcher {

	final TaxEditor controller;
	final Cart cart;

	CustomTaxTextWatcher(final TaxEditor controller, final Cart cart) {
		this.controller = controller;
		this.cart = cart;
	}

	@Override
	public final void onTextChange(final CharSequence s) {
		String customTax = s.toString();
		customTax = TransactionDetailFactory.sanitizeDecimal(customTax);
		// A cleared field therefore counts as a 0 rate compared against the default, not as having
		// no custom tax.
		if (customTax.isEmpty()) {
			customTax = "0";
		}
		controller.updateTaxPrompt(customTax);
		cart.setCustomTax(customTax);
	}
}
