package com.amazon.localregister.android;

/**
 * A collection of predefined names for shared preferences.
 * These name are keys in the preferences stored on disk.
 *
 * !!! Do not change the names of the elements, the names must stay the same !!!
 */
public enum PreferenceKey {
    /**
     * AppPreferences deletes stored entries whose name matches no constant, so removing a constant
     * also erases its saved value.
     */
    CardReaderConfig,
    DeviceId,
    LastEmail,
    Printer,
    LastDeprecationDisplayed,
    IsDeprecated,
    DeprecateInDays,
    VersionForDevo,
    InstalledVersion,
    RememberMeTimeStart,
    RememberMeDuration,
    RateMeState,
    Merchant,
    User,
    Features,
    CustomConfig,
    CardReaderStates
}
