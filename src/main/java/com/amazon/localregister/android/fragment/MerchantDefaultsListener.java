/*
 * On a successful request, stores the defaults collected by the SettingsPermissionsFragment in the
 * shared Merchant instance, then refreshes that fragment's view; onError is not overridden, so
 * errors keep the SimpleRequestListener behaviour.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.SimpleRequestListener;

final class MerchantDefaultsListener extends SimpleRequestListener {

  final SettingsPermissionsFragment fragment;

  MerchantDefaultsListener(final SettingsPermissionsFragment fragment) {
    this.fragment = fragment;
  }

  MerchantDefaultsListener(final SettingsPermissionsFragment fragment, final byte ignored) {
    this(fragment);
  }

  @Override
  public void onResponse(Object data) {
    Merchant.getInstance().setSalesRegisterDefaults(fragment.collectDefaults());
    fragment.updateView();
  }
}
