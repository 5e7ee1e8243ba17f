/*
 * The constant order matters because SettingsAdapter compares these ordinals with merchant row
 * positions.
 */
package com.amazon.localregister.android.adapter;

public enum SettingsSection {
    Account,
    Register,
    Receipt,
    Permissions,
    Staff,
    Devices,
    AboutApp,
    Legal
}
