/*
 * Sets up the cart discount screen. The field is filled from the cart's rate before
 * DiscountTextWatcher is attached, so the initial text is not written back, and the remove button
 * is wired only when a discount already exists.
 */
package com.amazon.localregister.android.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.util.AppUtils;

public final class DiscountEditor {

	View rootView;
	Context context;
    private EditText discountField;

    public DiscountEditor(final Context context, final View rootView) {
		this.context = context;
		this.rootView = rootView;
        final Cart cart = Cart.getInstance();
		discountField = (EditText) this.rootView.findViewById(R.id.discount_value);
		final double discountRate = cart.getDiscountRate();
		// A zero rate is shown as a plain "0" rather than through formatAmount.
		if (discountRate != 0) {
			this.discountField.setText(TransactionDetailFactory.formatAmount(discountRate));
		} else {
			this.discountField.setText("0");
		}
		this.discountField.addTextChangedListener(new DiscountTextWatcher(this));
		final View removeDiscountView = this.rootView.findViewById(R.id.remove_discount);
		// With no discount there is nothing to remove, so the button is hidden and the field gets
		// focus and the keyboard for immediate entry.
		if (Cart.getInstance().getDiscountRate() == 0) {
			removeDiscountView.setVisibility(View.GONE);
			AppUtils.requestFocusWithKeyboard(this.context, this.discountField);
		} else {
			removeDiscountView.setOnClickListener(new RemoveDiscountClickListener(this, cart));
		}
	}

	/**
	 * Sanitizes the text first; an empty result yields 0.
	 */
	final double getDiscountValue() {
		final String value = TransactionDetailFactory.sanitizeDecimal(discountField.getText().toString());
		if (TextUtils.isEmpty(value)) { return 0; }
		return Double.parseDouble(value);
	}
}
