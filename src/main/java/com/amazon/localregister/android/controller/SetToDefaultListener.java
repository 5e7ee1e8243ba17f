/*
 * Saves the tax field's rate as the merchant's default when the set-to-default box is checked. A
 * copy of the current defaults gets the new rate, a progress indicator shows, and an
 * UpdateMerchantRequest sends the copy, with SetDefaultResponseListener handling the reply.
 */
package com.amazon.localregister.android.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.UpdateMerchantRequest;
import com.amazon.localregister.android.utils.StringUtils;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.google.gson.Gson;

final class SetToDefaultListener implements CompoundButton.OnCheckedChangeListener {

	final TaxEditor controller;
	final EditText taxField;

	SetToDefaultListener(final TaxEditor controller, final EditText taxField) {
		this.controller = controller;
		this.taxField = taxField;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Unchecking does nothing. That includes the setChecked(false) made by
		// TaxEditor.updateTaxPrompt, so that call never starts a request.
		if (isChecked) {
			// Work on a copy so the stored defaults change only after the request succeeds
			final String json =
					new Gson().toJson(Merchant.getInstance().getSalesRegisterDefaults(),
							SalesRegisterDefaults.class);
			final SalesRegisterDefaults salesRegisterDefaults =
					new Gson().fromJson(json, SalesRegisterDefaults.class);
			String taxRate = taxField.getText().toString();
			taxRate = TransactionDetailFactory.sanitizeDecimal(taxRate);
			// An empty field after sanitizing saves a default of 0, while the empty string is
			// still passed on as the prompt value.
			if (StringUtils.isEmpty(taxRate)) {
				salesRegisterDefaults.setDefaultTaxRate(0);
			} else {
				salesRegisterDefaults.setDefaultTaxRate(Double.parseDouble(taxRate));
			}
			controller.rootView.findViewById(R.id.set_to_default_progress).setVisibility(View.VISIBLE);
			new UpdateMerchantRequest(controller.context, R.string.tax, salesRegisterDefaults,
					new SetDefaultResponseListener(this, salesRegisterDefaults, taxRate)).start();
		}
	}
}
