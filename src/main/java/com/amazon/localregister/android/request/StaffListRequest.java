package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.staff.Staff;

/**
 * Loads the merchant's staff list. The settings screen shows its own progress indicator.
 */
public final class StaffListRequest extends BaseSpindleRequest<Staff> implements NoProgressModalRequest {

    public StaffListRequest(Context context, RequestListener<Staff> listener) {
        super(context, 0, R.string.staff_list_path, listener, Staff.class);
    }
}
