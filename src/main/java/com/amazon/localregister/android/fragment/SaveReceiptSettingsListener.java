/*
 * Finishes a receipt settings save for SettingsReceiptFragment. Both outcomes hide the progress
 * bars and re-enable the fields. Only success stores the fragment's updated defaults in the
 * Merchant singleton and reloads the settings.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.request.RequestListener;

/**
 * The SaveReceiptSettingsListener handles a server response when saving receipt settings.
 */

final class SaveReceiptSettingsListener extends RequestListener {

  final SettingsReceiptFragment receiptFragment;

  SaveReceiptSettingsListener(final SettingsReceiptFragment receiptFragment) {
    super();
    this.receiptFragment = receiptFragment;
  }

  @Override
  public final void onResponse(final Object result) {
    receiptFragment.hideProgressBars();
    receiptFragment.enableFields();
    Merchant.getInstance().setSalesRegisterDefaults(receiptFragment.buildUpdatedDefaults());
    receiptFragment.loadReceiptSettings();
  }

  @Override
  public final void onError() {
    // The Merchant defaults are left unchanged on error.
    receiptFragment.hideProgressBars();
    receiptFragment.enableFields();
  }
}
