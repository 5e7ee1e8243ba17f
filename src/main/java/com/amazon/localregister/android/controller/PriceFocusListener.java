/*
 * Marks the price field's parent row as selected exactly while the field holds focus, so the row's
 * selected state follows the field.
 */
package com.amazon.localregister.android.controller;

import android.view.View;

final class PriceFocusListener implements View.OnFocusChangeListener {

	final CartItemEditor controller;
	final View parent;

	PriceFocusListener(final CartItemEditor controller, final View parent) {
		this.controller = controller;
		this.parent = parent;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		this.parent.setSelected(hasFocus);
	}
}
