/*
 * Invites a staff member by sending the StaffMember object itself as the request model, with no
 * separate model class. Any response that reaches getResult yields true.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.staff.StaffMember;

public final class StaffInviteRequest extends BaseSpindleRequest<Boolean> {

    private StaffMember member;

    public StaffInviteRequest(Context context,
                              StaffMember staffMember,
                              RequestListener<Boolean> listener) {
        super(context, 1, R.string.staff_invite_path, listener, Boolean.class);
        // The member is kept by reference, not copied.
        this.member = staffMember;
    }

    @Override
    protected final Object getRequestModel() {
        return member;
    }

    @Override
    protected final Boolean getResult(String resultString) {
        return true;
    }
}
