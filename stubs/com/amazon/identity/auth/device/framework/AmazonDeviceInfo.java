// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): the device's own information
// on a device that is not the maker's. Its serial number is the one Android gives the app for this
// device (Settings.Secure.ANDROID_ID).
package com.amazon.identity.auth.device.framework;

import android.content.Context;
import android.provider.Settings;

public class AmazonDeviceInfo {
    private final Context context;

    public AmazonDeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getDeviceSerialNumber() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
