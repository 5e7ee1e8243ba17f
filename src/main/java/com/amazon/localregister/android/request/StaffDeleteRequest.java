/*
 * Removes a staff member by sending only the member's registration id in a small model. Any
 * response that reaches getResult is reported as true.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.staff.StaffMember;

public final class StaffDeleteRequest extends BaseSpindleRequest<Boolean> {
    static class DeleteStaffModel {
        private String registrationId;

        public DeleteStaffModel(String registrationId) {
            this.registrationId = registrationId;
        }
    }

    private DeleteStaffModel model;

    public StaffDeleteRequest(Context context,
                              StaffMember staffMember,
                              RequestListener<Boolean> listener) {
        super(context, 1, R.string.staff_delete_path, listener, Boolean.class);
        // The id is read when the request is built, and a null staffMember throws a
        // NullPointerException here.
        model = new DeleteStaffModel(staffMember.getRegistrationId());
    }

    @Override
    protected final Object getRequestModel() {
        return model;
    }

    @Override
    protected final Boolean getResult(String resultString) {
        return true;
    }
}
