package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.adapter.StaffListAdapter;
import com.amazon.localregister.android.model.staff.Staff;
import com.amazon.localregister.android.request.SimpleRequestListener;

/**
 * Handles the server response with the staff list.
 */

final class StaffLoadListener extends SimpleRequestListener {

  final SettingsStaffFragment staffFragment;

  StaffLoadListener(final SettingsStaffFragment staffFragment) {
    super();
    this.staffFragment = staffFragment;
  }

  @Override
  public final void onResponse(final Object result) {
    final Staff staff = (Staff) result;
    // The response is applied only when isAdded() holds. Otherwise it is discarded and the loading
    // view stays visible.
    if (staffFragment.isAdded()) {
      staffFragment.staff = staff;
      staffFragment.progressIndicator.setVisibility(View.GONE);
      staffFragment.staffList.setAdapter(
          new StaffListAdapter(staffFragment.context, staffFragment.staff,
              staffFragment));
    }
  }

  @Override
  public final void onError() {
    // On error the loading view is hidden whatever isAdded() returns, and no adapter is set.
    staffFragment.progressIndicator.setVisibility(View.GONE);
  }
}
