/*
 * Tablet launch target chosen by SettingsActivity.start; it inherits all behaviour unchanged.
 */
package com.amazon.localregister.android;

public final class SettingsTabletActivity extends SettingsActivity {
}
