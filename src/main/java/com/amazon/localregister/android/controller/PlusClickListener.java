/*
 * Raises the quantity to the next whole number on each plus tap and logs the tap.
 */
package com.amazon.localregister.android.controller;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;

final class PlusClickListener implements View.OnClickListener {

	final CartItemEditor controller;

	PlusClickListener(final CartItemEditor controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(final View v) {
		AnalyticsTracker.getInstance().trackViewClicked(controller.context
				.getString(R.string.analytics_qty_plus));
		final float originalQty = controller.getQuantityValue();
		// Whole quantities gain one; fractions drop their fractional part and then gain one, e.g.
		// 2.5 becomes 2.5 - 0.5 + 1 = 3.
		if (originalQty % 1 == 0) {
			controller.setQuantity(originalQty + 1);
		} else {
			final float newQty = originalQty - originalQty % 1 + 1;
			controller.setQuantity(newQty);
		}
	}
}
