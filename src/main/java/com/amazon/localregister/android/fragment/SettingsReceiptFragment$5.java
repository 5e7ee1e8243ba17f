package com.amazon.localregister.android.fragment;

import android.view.View;

/**
 * When run, moves focus to the field that failed validation.
 */
final class SettingsReceiptFragment$5
  implements Runnable
{
  final SettingsReceiptFragment fragment;
  final View view;

  SettingsReceiptFragment$5(SettingsReceiptFragment fragment, View view)
  {
    this.fragment = fragment;
    this.view = view;
  }

  @Override
  public final void run()
  {
    this.view.requestFocus();
  }
}
