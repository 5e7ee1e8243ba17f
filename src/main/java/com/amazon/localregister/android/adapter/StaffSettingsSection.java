/*
 * SettingsAdapter uses AboutApp's ordinal, 1, as the position of the staff About row.
 */
package com.amazon.localregister.android.adapter;

public enum StaffSettingsSection {
    Devices,
    AboutApp,
    Legal
}
