package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.adapter.StaffListAdapter;
import com.amazon.localregister.android.adapter.SwipedViewResetListener;
import com.amazon.localregister.android.listener.AnimationEndListener;
import com.amazon.localregister.android.model.staff.StaffMember;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.ViewAnimations;

/**
 * Handles the server response for removing a staff member.
 */
final class StaffRemovalListener extends SimpleRequestListener {

  final SettingsStaffFragment staffFragment;

  /** The staff member whose removal started this request. */
  StaffMember staffMember;

  /** Constructor.
   * @param staffFragment the fragment that needs responding.
   * @param staffMember the staff that needs removing.
   */
  StaffRemovalListener(final SettingsStaffFragment staffFragment,
      final StaffMember staffMember) {
    super();
    this.staffFragment = staffFragment;
    this.staffMember = staffMember;
  }

  @Override
  public final void onResponse(final Object result) {
    // The row held as the adapter's swiped view is collapsed first. The staff entry is dropped
    // from the list only after the collapse animation finishes.
    final StaffListAdapter adapter = (StaffListAdapter) staffFragment.staffList.getAdapter();
    ViewAnimations.collapse(adapter.swipedView,
        new SwipedViewResetListener(adapter,
            new AnimationEndListener() {
              @Override
              public void onAnimationFinished() {
                // The member is found by StaffMember equality. If it is not in the list, nothing
                // is removed, but the adapter is still notified.
                staffFragment.staff.getStaffList().remove(staffMember);
                adapter.notifyDataSetChanged();
              }
            }));
  }
}
