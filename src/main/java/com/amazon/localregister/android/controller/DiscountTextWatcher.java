/*
 * Checks each discount edit: above 100 an error is shown, otherwise the error is hidden and the
 * rate is written to the cart.
 */
package com.amazon.localregister.android.controller;

import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.cart.Cart;

final class DiscountTextWatcher extends TextChangeWatcher {

	final DiscountEditor controller;

	DiscountTextWatcher(final DiscountEditor controller) {
		this.controller = controller;
	}

	@Override
	public final void onTextChange(final CharSequence s) {
		boolean hasError;
		final double discount = controller.getDiscountValue();
		// Exactly 100 is accepted. Above it, the cart keeps its last valid rate: typing 150 stores
		// 1, then 15, and the third digit only shows the error.
		if (discount > 100) {
			hasError = true;
			final TextView errorView =
					(TextView) controller.rootView.findViewById(R.id.discount_error);
			errorView.setText(R.string.discount_not_more_than_100_percent);
			errorView.setVisibility(View.VISIBLE);
		} else {
			hasError = false;
			controller.rootView.findViewById(R.id.discount_error).setVisibility(View.GONE);
		}
		if (!hasError) {
			Cart.getInstance().setDiscountRate(controller.getDiscountValue());
		}
	}
}
