/*
 * Wraps a list of staff members that only a getter exposes.
 */
package com.amazon.localregister.android.model.staff;

import java.util.List;

public final class Staff {

    private List<StaffMember> staffList;

    public final List<StaffMember> getStaffList() {
        return staffList;
    }
}
