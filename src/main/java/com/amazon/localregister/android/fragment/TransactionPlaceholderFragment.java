/*
 * Supplies a fragment whose whole view is the static transaction detail placeholder layout, with
 * no data or listeners.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.localregister.android.R;

/**
 * The TransactionPlaceholderFragment shows a placeholder in place of transaction details.
 */
public final class TransactionPlaceholderFragment extends BaseFragment {

  public static TransactionPlaceholderFragment newInstance() {
    return (new TransactionPlaceholderFragment());
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // The view is inflated without a parent and kept in rootView before being returned.
    rootView = (View) inflater.inflate(
        R.layout.fragment_transaction_detail_placeholder, null);
    return rootView;
  }

}
