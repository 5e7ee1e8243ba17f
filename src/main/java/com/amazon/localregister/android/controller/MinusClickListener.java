package com.amazon.localregister.android.controller;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;

final class MinusClickListener implements View.OnClickListener {

	final CartItemEditor controller;

	MinusClickListener(final CartItemEditor controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		AnalyticsTracker.getInstance().trackViewClicked(controller.context
				.getString(R.string.analytics_qty_minus));
		final float quantity = controller.getQuantityValue();
		// Whole numbers go down by one, but a result of exactly 0 is skipped, so 1 stays 1.
		// Fractions drop to their whole part unless that is 0, e.g. 2.5 becomes 2.
		if (quantity % 1 == 0) {
			final float newQty = controller.getQuantityValue() - 1;
			if (newQty != 0) {
				controller.setQuantity(newQty);
			}
		} else {
			final float newQty = quantity - quantity % 1;
			if (newQty != 0) {
				controller.setQuantity(newQty);
			}
		}
	}
}
