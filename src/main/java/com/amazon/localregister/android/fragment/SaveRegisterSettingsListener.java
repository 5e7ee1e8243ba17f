/*
 * Finishes a register settings save for SettingsRegisterFragment. Success stores the updated
 * defaults in the Merchant singleton, refreshes the shared cart and reloads the settings. An error
 * only restores the controls and reloads.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.RequestListener;

/**
 * The SaveRegisterSettingsListener handles a server response when saving register settings.
 */
final class SaveRegisterSettingsListener extends RequestListener {

  final SettingsRegisterFragment registerFragment;

  SaveRegisterSettingsListener(final SettingsRegisterFragment registerFragment) {
    super();
    this.registerFragment = registerFragment;
  }

  @Override
  public final void onResponse(final Object result) {
    registerFragment.restoreControls();
    Merchant.getInstance().setSalesRegisterDefaults(registerFragment.buildUpdatedDefaults());
    // The cart is refreshed after the new defaults are stored, so the refresh runs with them
    // already in place.
    Cart.getInstance().refreshCart();
    registerFragment.loadRegisterSettings();
  }

  @Override
  public final void onError() {
    registerFragment.restoreControls();
    registerFragment.loadRegisterSettings();
  }
}
