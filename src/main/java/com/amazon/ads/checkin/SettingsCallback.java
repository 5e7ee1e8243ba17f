package com.amazon.ads.checkin;

/**
 * Called once the settings (PrefStore) are loaded.
 */
interface SettingsCallback {
    void onSettingsLoaded();
}
