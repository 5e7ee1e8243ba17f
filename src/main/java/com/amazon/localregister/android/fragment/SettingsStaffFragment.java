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

/**
 * Staff list settings. Loads the list on start, loads it again after an invite is sent, and
 * deletes a member on swipe.
 */
public final class SettingsStaffFragment extends BaseFragment
  implements SwipeActionListener
{
  ListView staffList;
  View progressIndicator;
  Staff staff;

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = paramLayoutInflater.inflate(R.layout.fragment_settings_staff, null);
    return this.rootView;
  }

  @Override
  public final void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    this.staffList = ((ListView)this.rootView.findViewById(R.id.staff_list));
    this.progressIndicator = this.rootView.findViewById(R.id.progress_indicator);
    ((Button)this.rootView.findViewById(R.id.invite_staff)).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View paramView)
      {
        InviteStaffDialog localInviteStaffDialog = new InviteStaffDialog();
        // The list is reloaded once the dialog reports the invite as sent.
        localInviteStaffDialog.listener = new InviteSentListener()
        {
          @Override
          public final void onInviteSent()
          {
            SettingsStaffFragment.this.loadStaff();
          }
        };
        localInviteStaffDialog.show(SettingsStaffFragment.this.fragmentManager, InviteStaffDialog.class.getName());
      }
    });
    loadStaff();
  }

  @Override
  public final void onItemRemoved(Object paramObject)
  {
    // Swiped items must be StaffMember; any other type throws ClassCastException here.
    StaffMember localStaffMember = (StaffMember)paramObject;
    StaffRemovalListener localStaffRemovalListener = new StaffRemovalListener(this, localStaffMember);
    new StaffDeleteRequest(this.activity, localStaffMember, localStaffRemovalListener).start();
  }

  /**
   * Row taps do nothing; only swipe-delete acts on a row.
   */
  @Override
  public final void onItemSwiped(Object paramObject, View paramView)
  {
  }

  final void loadStaff()
  {
    // Shown before every list request, including reloads after an invite.
    this.progressIndicator.setVisibility(View.VISIBLE);
    StaffLoadListener localStaffLoadListener = new StaffLoadListener(this);
    new StaffListRequest(this.activity, localStaffLoadListener).start();
  }
}
