/*
 * Records an analytics event when the quantity field is tapped. The edit itself goes through
 * QuantityTextWatcher, so this listener changes neither the field nor the item.
 */
package com.amazon.localregister.android.controller;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;

final class QuantityEditClickListener implements View.OnClickListener {

	final CartItemEditor controller;

	QuantityEditClickListener(final CartItemEditor controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(final View v) {
		AnalyticsTracker.getInstance().trackViewClicked(controller.context
				.getString(R.string.analytics_qty_edit));
	}
}
