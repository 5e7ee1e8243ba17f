/*
 * Result of DeviceInfo.getRootStatus: the first root indicator found, or NOT_ROOTED.
 */
package com.amazon.localregister.android.util;

public enum RootStatus {
    NOT_ROOTED,
    TEST_KEYS,
    SU_FOUND,
    SUPERUSER_APK,
    CHAINFIRE_SU,
}
