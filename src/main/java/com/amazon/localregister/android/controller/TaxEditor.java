/*
 * Drives the cart tax screen. A switch turns cart tax on and off and shows or hides the rate
 * section, the rate field edits the cart's custom tax, and a checkbox saves the typed rate as the
 * merchant default. The prompt and field background mark when the custom rate differs from the
 * stored default. CustomTaxTextWatcher and SetDefaultResponseListener call updateTaxPrompt to keep
 * both current.
 */
package com.amazon.localregister.android.controller;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.utils.StringUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.amazon.localregister.android.util.AppUtils;

public final class TaxEditor {
	Context context;
	View rootView;

    public TaxEditor(final Context context, final View rootView) {
		// Stored as the application context, which the listeners and UpdateMerchantRequest receive
		// through this field.
		this.context = context.getApplicationContext();
		this.rootView = rootView;
		final Cart cart = Cart.getInstance();
		final Switch taxCurtainSwitch = (Switch) this.rootView.findViewById(R.id.tax_switch);
		taxCurtainSwitch.setChecked(cart.getTaxEnabled());
		setTaxContainerVisible(cart.getTaxEnabled());
		taxCurtainSwitch.setOnCheckedChangeListener(new TaxEnabledListener(this, cart));
		final EditText customTaxView = (EditText) this.rootView.findViewById(R.id.sales_tax);
		final String customTax = cart.getCustomTax();
		// With no custom tax, the field shows the merchant default, but the prompt gets the empty
		// value and stays hidden.
		if (StringUtils.isEmpty(customTax)) {
			customTaxView.setText(String.valueOf(Merchant.getInstance().getSalesRegisterDefaults()
					.getDefaultTaxRate()));
		} else {
			customTaxView.setText(TransactionDetailFactory.formatAmount(Double
					.parseDouble(customTax)));
		}
		updateTaxPrompt(customTax);
		// Attached after the initial setText so that filling the field does not write the default
		// into the cart as a custom tax.
		customTaxView.addTextChangedListener(new CustomTaxTextWatcher(this, cart));
		final CheckBox setToDefaultCheckbox =
				(CheckBox) this.rootView.findViewById(R.id.set_to_default);
		// The checkbox alignment is adjusted only below API 17.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			AppUtils.alignCheckBoxToDrawable(this.context, setToDefaultCheckbox);
		}
		setToDefaultCheckbox.setOnCheckedChangeListener(new SetToDefaultListener(this, customTaxView));
    }

	final void setTaxContainerVisible(final boolean isVisible) {
		rootView.findViewById(R.id.tax_container).setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Empty input hides the prompt. Otherwise the prompt shows when the rate differs from the
	 * default: with a default of 8.0, "8" hides it and "8.5" shows it. The set-to-default box is
	 * unchecked in either non-empty case.
	 */
	final void updateTaxPrompt(final String customTax) {
		if (StringUtils.isEmpty(customTax)) {
			rootView.findViewById(R.id.sales_tax_prompt).setVisibility(View.GONE);
			setTaxFieldBackground(false);
		} else {
			final double defaultTaxRate = Merchant.getInstance().getSalesRegisterDefaults()
					.getDefaultTaxRate();
			final boolean showPrompt = Double.parseDouble(customTax) != defaultTaxRate;
			setTaxFieldBackground(showPrompt);
			rootView.findViewById(R.id.sales_tax_prompt).setVisibility(showPrompt ? View.VISIBLE : View.GONE);
			((CheckBox) rootView.findViewById(R.id.set_to_default)).setChecked(false);
		}
	}

	private void setTaxFieldBackground(final boolean showPrompt) {
		if (showPrompt) {
			AppUtils.setBackgroundCompat(rootView.findViewById(R.id.sales_tax), context.getResources()
					.getDrawable(R.drawable.no_round_edit_text_background_selector));
		} else {
			AppUtils.setBackgroundCompat(rootView.findViewById(R.id.sales_tax), context.getResources()
					.getDrawable(R.drawable.round_bottom_edit_text_background_selector));
		}
	}
}
