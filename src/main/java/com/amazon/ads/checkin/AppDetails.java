package com.amazon.ads.checkin;

import android.content.Context;

/**
 * The app being registered: its name (label) and its id (package name).
 */
final class AppDetails {
    final String name;
    private final String appId;

    AppDetails(final Context context) {
        name = String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
        appId = context.getPackageName();
    }

    String getAppId() {
        return appId;
    }
}
