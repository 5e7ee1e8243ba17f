package com.amazon.ads.checkin;

import android.content.Context;

/**
 * What a registration reports about the app and the device, read through the application context.
 * The device identifiers are kept, so each is read and hashed once.
 */
final class InfoSource {
    private DeviceIdentifiers deviceIdentifiers;

    private static Context context() {
        return ApplicationHolder.getInstance().getContext();
    }

    AppDetails getAppDetails() {
        return new AppDetails(context());
    }

    synchronized DeviceIdentifiers getDeviceIdentifiers() {
        if (deviceIdentifiers == null) {
            deviceIdentifiers = new DeviceIdentifiers(context());
        }
        return deviceIdentifiers;
    }

    AppInfo getAppInfo() {
        return new AppInfo(context());
    }
}
