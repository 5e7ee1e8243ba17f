/*
 * Finishes a save-as-default request started by SetToDefaultListener. Both outcomes hide the
 * progress indicator and refresh the tax prompt, but only success replaces the merchant's stored
 * defaults with the copy that was sent.
 */
package com.amazon.localregister.android.controller;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.RequestListener;

final class SetDefaultResponseListener extends RequestListener {

	final SetToDefaultListener parent;
	final SalesRegisterDefaults salesRegisterDefaults;
	final String taxRate;

	SetDefaultResponseListener(final SetToDefaultListener parent, final SalesRegisterDefaults salesRegisterDefaults, final String taxRate) {
		this.parent = parent;
		this.salesRegisterDefaults = salesRegisterDefaults;
		this.taxRate = taxRate;
	}

	@Override
	public final void onResponse(final Object response) {
		Merchant.getInstance().setSalesRegisterDefaults(salesRegisterDefaults);
		// The new defaults are stored first, so the prompt compares the rate against the updated
		// default.
		parent.controller.updateTaxPrompt(taxRate);
		parent.controller.rootView.findViewById(R.id.set_to_default_progress).setVisibility(View.GONE);
	}

	@Override
	public final void onError() {
		// The stored default is unchanged here, so the prompt still shows if the rate differs from
		// it.
		parent.controller.updateTaxPrompt(taxRate);
		parent.controller.rootView.findViewById(R.id.set_to_default_progress).setVisibility(View.GONE);
	}
}
