/*
 * Clears the cart discount and leaves the screen when the remove button is tapped.
 */
package com.amazon.localregister.android.controller;

import android.app.Activity;
import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;

final class RemoveDiscountClickListener implements View.OnClickListener {

	final DiscountEditor controller;
	final Cart cart;

	RemoveDiscountClickListener(final DiscountEditor controller, final Cart cart) {
		this.controller = controller;
		this.cart = cart;
	}

	@Override
	public final void onClick(final View v) {
		AnalyticsTracker.getInstance().trackViewClicked(controller.context
				.getString(R.string.analytics_remove_discount));
		// The rate is zeroed before leaving. The cast needs the editor to have been built with an
		// Activity context and throws ClassCastException otherwise.
		cart.setDiscountRate(0);
		((Activity) controller.context).onBackPressed();
	}
}
