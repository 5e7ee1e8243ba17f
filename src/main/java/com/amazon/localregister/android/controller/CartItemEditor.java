/*
 * Binds the item editor screen to the cart's current item. The constructor fills the name, price,
 * tax, quantity and variation widgets and attaches one listener object per widget. Those listeners
 * reach back into the package-private fields to write edits into the item and call refreshTotal.
 * Each watcher is attached after its widget's initial value is set, except the quantity watcher,
 * so of the initial values only the quantity is written back to the item.
 */
package com.amazon.localregister.android.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

import java.util.List;

public final class CartItemEditor {
	/**
	 * Package-private for the listeners in this package; cartItem is read from the cart once, at
	 * construction.
	 */
	CartItem cartItem;
	TextView unitPriceView;
	Variant selectedVariant;
	Context context;
	EditText priceField;

    private TextView totalView;
	private EditText nameField;
	private EditText qtyField;
	private View plusButton;
	private View minusButton;
	private Switch taxSwitch;

	public CartItemEditor(final Context context, final View view) {
		this.context = context;
		cartItem = Cart.getInstance().getCurrentItem();
		nameField = (EditText) view.findViewById(R.id.item_name);
		nameField.setText(cartItem.getName());
		unitPriceView = (TextView) view.findViewById(R.id.unit_price);
		selectedVariant = cartItem.getSelectedVariant();
		setItemTitle(view, cartItem.getName());
		nameField.addTextChangedListener(new ItemNameWatcher(this, view));
		priceField = (EditText) view.findViewById(R.id.item_price);
		priceField.setText(cartItem.getPriceValue().toNumberString());
        final LinearLayout priceContainer = (LinearLayout) priceField.getParent();
		priceContainer.setOnClickListener(new PriceContainerClickListener(this));
		priceField.setOnFocusChangeListener(new PriceFocusListener(this, priceContainer));
		priceField.addTextChangedListener(new PriceTextWatcher(this));
		totalView = (TextView) view.findViewById(R.id.total);
		// A non-empty id marks a catalog item, so its name and price inputs are hidden and a fixed
		// unit price line is shown instead.
		if (!TextUtils.isEmpty(cartItem.getId())) {
			view.findViewById(R.id.name_container).setVisibility(View.GONE);
			view.findViewById(R.id.price_container).setVisibility(View.GONE);
			unitPriceView.setVisibility(View.VISIBLE);
			unitPriceView.setText(this.context.getString(R.string.unit_price_colon_capital,
                    cartItem.getPriceValue()));
		}
		taxSwitch = (Switch) view.findViewById(R.id.tax_switch);
		taxSwitch.setChecked(cartItem.getTaxEnabled());
		taxSwitch.setOnCheckedChangeListener(new TaxSwitchListener(this));
		qtyField = (EditText) view.findViewById(R.id.qty_value);
		qtyField.setOnClickListener(new QuantityEditClickListener(this));
		plusButton = view.findViewById(R.id.plus);
		plusButton.setOnClickListener(new PlusClickListener(this));
		minusButton = view.findViewById(R.id.minus);
		minusButton.setOnClickListener(new MinusClickListener(this));
		qtyField.addTextChangedListener(new QuantityTextWatcher(this));
		final View variationsContainer = view.findViewById(R.id.variations_container);
		// Zero or one variant leaves nothing to pick, so the picker appears only with at least
		// two.
		if (cartItem.getCatalogVariants().size() < 2) {
			variationsContainer.setVisibility(View.GONE);
		} else {
			variationsContainer.setVisibility(View.VISIBLE);
			final TextView variationView =
					(TextView) variationsContainer.findViewById(R.id.variation_name);
			final List<Variant> variants = cartItem.getCatalogVariants();
			variationView.setText(selectedVariant.getVarianFullName());
			variationView.setOnClickListener(new VariantClickListener(this, variants, variationView));
		}
		setQuantity(cartItem.getQuantity());
		refreshTotal();
	}

	/**
	 * An empty field or a lone dot reads as 0, so partial input does not throw; any other text
	 * goes to Float.parseFloat.
	 */
	public final float getQuantityValue() {
		final String value = qtyField.getText().toString();
		if (TextUtils.isEmpty(value) || value.equals(".")) {
			return 0;
		}
		return Float.parseFloat(value);
	}

	/**
	 * Static so ItemNameWatcher can call it with only the root view; a layout without a title view
	 * is skipped.
	 */
	static void setItemTitle(final View view, final String itemName) {
		final TextView titleView = (TextView) view.findViewById(R.id.title);
		if (titleView != null) {
			titleView.setText(itemName);
		}
	}

	/**
	 * Must be called after any change to price, quantity, tax or variant, since nothing else
	 * updates the shown total.
	 */
	final void refreshTotal() {
		final String currency = cartItem.getDiscountedTaxedTotal().toCurrencyString();
		final String total = context.getResources().getString(R.string.item_total, currency);
		totalView.setText(total);
	}

	/**
	 * Zero and negative input clamp to 0. When the helper reports true, the text is Math.round's
	 * whole number, e.g. 3.0 shows "3"; otherwise formatAmountValue formats it.
	 */
	final void setQuantity(final double quantity) {
		final double quantityValue = quantity <= 0 ? 0 : quantity;
		if (TransactionDetailFactory.hasAtMostThreeDecimals(quantityValue)) {
			qtyField.setText(String.valueOf(Math.round(quantityValue)));
		} else {
			qtyField.setText(TransactionDetailFactory.formatAmountValue(quantityValue));
		}
	}
}
