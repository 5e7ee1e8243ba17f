/*
 * Lists the merchant's staff and lets the user invite or remove members. onActivityCreated binds
 * the list and the progress indicator, wires the invite button to an InviteStaffDialog and starts
 * loadStaff. A sent invite calls loadStaff again to reload the list. Removing a list item,
 * reported through SwipeActionListener, sends a StaffDeleteRequest for that member.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.adapter.SwipeActionListener;
import com.amazon.localregister.android.dialog.InviteSentListener;
import com.amazon.localregister.android.dialog.InviteStaffDialog;
import com.amazon.localregister.android.model.staff.Staff;
import com.amazon.localregister.android.model.staff.StaffMember;
import com.amazon.localregister.android.request.StaffDeleteRequest;
import com.amazon.localregister.android.request.StaffListRequest;

public final class SettingsStaffFragment extends BaseFragment
  implements SwipeActionListener
{
  ListView staffList;
  View progressIndicator;
  Staff staff;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_settings_staff, null);
    return this.rootView;
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.staffList = ((ListView)this.rootView.findViewById(R.id.staff_list));
    this.progressIndicator = this.rootView.findViewById(R.id.progress_indicator);
    ((Button)this.rootView.findViewById(R.id.invite_staff)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        InviteStaffDialog dialog = new InviteStaffDialog();
        // The listener is set before show, so a sent invite reloads the list.
        dialog.listener = new InviteSentListener()
        {
          @Override
          public final void onInviteSent()
          {
            SettingsStaffFragment.this.loadStaff();
          }
        };
        dialog.show(SettingsStaffFragment.this.fragmentManager, InviteStaffDialog.class.getName());
      }
    });
    loadStaff();
  }

  @Override
  public final void onItemRemoved(Object item)
  {
    // Items given to this callback must be StaffMember instances, or the cast throws.
    StaffMember staffMember = (StaffMember)item;
    StaffRemovalListener removalListener = new StaffRemovalListener(this, staffMember);
    new StaffDeleteRequest(this.activity, staffMember, removalListener).start();
  }

  @Override
  public final void onItemSwiped(Object item, View itemView)
  {
  }

  final void loadStaff()
  {
    // The indicator is shown before the request starts; a StaffLoadListener bound to this fragment
    // receives the result.
    this.progressIndicator.setVisibility(View.VISIBLE);
    StaffLoadListener loadListener = new StaffLoadListener(this);
    new StaffListRequest(this.activity, loadListener).start();
  }
}
