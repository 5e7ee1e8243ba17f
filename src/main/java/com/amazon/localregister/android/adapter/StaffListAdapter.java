/*
 * Shows staff members in a swipeable list, one row per entry of the Staff list, with name,
 * invitation status text, a status icon and a status color. Rows come from createView, which
 * SwipeListAdapter.getView wraps to attach swipe and confirm-button handling. Because
 * immediateActions is set here, confirming a removal reports it at once instead of after a
 * collapse animation. Each bind restores the row's swiped state from the adapter's selectedItem,
 * so recycled rows show the right state.
 */
package com.amazon.localregister.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.staff.Staff;
import com.amazon.localregister.android.model.staff.StaffMember;
import com.amazon.localregister.android.view.SwipeView;

public final class StaffListAdapter extends SwipeListAdapter {
    
    /**
     * Same context as the base class's context field; used to inflate rows and to read strings,
     * drawables and colors.
     */
    private Context context2;

    private Staff staff;

    public StaffListAdapter(Context ctx, Staff staff,
            SwipeActionListener listener) {
        super(ctx, listener);
        // The confirm button then reports removal without the collapse animation and records the
        // row in swipedView.
        this.immediateActions = true;
        this.context2 = ctx;
        this.staff = staff;
    }
    
    public final int getCount() {
        return this.staff.getStaffList().size();
    }


    public final Object getItem(int position) {
        return this.staff.getStaffList().get(position);
    }


    public final long getItemId(int position) {
        // Ids are just positions, so a member's id changes when earlier members are removed.
        return position;
    }

    protected final View createView(final View convertView,
            final int position) {

        View view = convertView;
        StaffViewHolder holder;
        // views that were collapsed or never tagged are not reused
        if ((convertView == null) || (convertView.getHeight() < 10)
                || (convertView.getTag() == null)) {
            view = LayoutInflater.from(this.context2).inflate(
                    R.layout.staff_list_item, null);
            holder = new StaffViewHolder();
            holder.nameView = ((TextView) view
                    .findViewById(R.id.name));
            holder.statusView = ((TextView) view
                    .findViewById(R.id.status));
            holder.messageView = ((TextView) view
                    .findViewById(R.id.message));
            holder.trashView = view.findViewById(R.id.trash);
            view.setTag(holder);
        } else {
            holder = (StaffViewHolder) view.getTag();
        }

        // The member is read again by position on every bind, so the row follows the current order
        // of the staff list.
        StaffMember member = (StaffMember) this.staff.getStaffList()
                .get(position);
        String fullName = member.getFristName() + " "
                + member.getLastName();
        holder.nameView.setText(fullName);

        String statusText = "";
        switch (member.getStatus()) {
        case InvitationAccepted:
            statusText = this.context2.getString(R.string.invitation_accepted);
            break;
        case InvitationExpired:
            statusText = this.context2.getString(R.string.invitation_expired);
            break;
        case InvitationSent:
            statusText = this.context2.getString(R.string.invitation_sent);
            break;
        }

        Drawable statusIcon = null;
        switch (member.getStatus()) {
        case InvitationAccepted:
            statusIcon = this.context2.getResources().getDrawable(
                    R.drawable.status_accepted);
            break;
        case InvitationExpired:
            statusIcon = this.context2.getResources().getDrawable(
                    R.drawable.status_expired);
            break;
        case InvitationSent:
            statusIcon = this.context2.getResources().getDrawable(
                    R.drawable.status_sent);
            break;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // intrinsic size; with the default empty bounds the icon would not show.
        statusIcon.setBounds(0, 0, statusIcon.getIntrinsicWidth(),
                statusIcon.getIntrinsicHeight());

        // The message line repeats the full name.
        holder.messageView.setText(fullName);
        holder.statusView.setText(statusText);

        // Only accepted invitations get the primary text color; sent and expired ones use the
        // disabled color.
        if (StaffMember.StaffStatus.InvitationAccepted == member
                .getStatus()) {
            holder.statusView
                    .setTextColor(this.context2.getResources().getColor(
                            R.color.color_text_primary));
        } else {
            holder.statusView
                    .setTextColor(this.context2.getResources().getColor(
                            R.color.disable_text_color));
        }
        holder.statusView.setCompoundDrawables(statusIcon,
                null, null, null);

        // The cast relies on staff_list_item having a SwipeView at its root; the trash button
        // settles that row's swipe.
        final SwipeView swipeView = (SwipeView) view;
        holder.trashView.setOnClickListener(new View.OnClickListener() { 
            public void onClick(View v) {
                swipeView.settle();
            }
        });

        // Reference comparison with selectedItem, which the base class sets when a row's swipe
        // expands, so a recycled view is shown swiped only for that one member.
        if ((view instanceof SwipeView))
            ((SwipeView) view).setSwiped(this.selectedItem == member);

        return view;
    }
}
