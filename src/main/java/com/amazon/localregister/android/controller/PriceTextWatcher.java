/*
 * Guards the custom price field: each change is cut to two decimals and, for items without a
 * catalog id, parsed into the item's price.
 */
package com.amazon.localregister.android.controller;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.util.Dialogs;

final class PriceTextWatcher implements TextWatcher {

	/**
	 * Set while afterTextChanged deletes text, because that delete fires this watcher again and
	 * would otherwise recurse.
	 */
	boolean isEditing;
	final CartItemEditor controller;

	PriceTextWatcher(final CartItemEditor controller) {
		this.controller = controller;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		if (!this.isEditing) {
			this.isEditing = true;
			// Keep at most two digits after the decimal point
			final int dotPos = s.toString().indexOf(".");
			// E.g. "12.345": the dot is at 2 and the length 6 exceeds 4, so everything from index
			// 5 is deleted, leaving "12.34".
			if (dotPos >= 0 && s.toString().length() > dotPos + 2) {
				s.delete(dotPos + 3, s.length());
			}
			this.isEditing = false;
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int position, final int count,
			final int after) {}

	@Override
	public final void onTextChanged(final CharSequence s, final int position, final int count,
			final int before) {
		if (TextUtils.isEmpty(controller.cartItem.getId())) {
			final CartItem cartItem = controller.cartItem;
			final Money price = TextUtils.isEmpty(controller.cartItem.getId())
					? Money.parse(controller.priceField.getText().toString())
					: controller.selectedVariant.getPrice();
			if (cartItem.setPrice(price)) {
				controller.refreshTotal();
			} else {
				// setPrice returned false, so the field is reset to the item's current price; this
				// setText fires the watcher again with that value.
				controller.priceField.setText(controller.cartItem.getPriceValue().toCurrencyString());
				Dialogs.createResourceDialog(controller.context, R.string.error, R.string.invalid_price,
						null);
			}
		}
	}
}
