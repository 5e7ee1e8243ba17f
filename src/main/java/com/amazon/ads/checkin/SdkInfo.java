package com.amazon.ads.checkin;

/**
 * The check-in client's own version, sent as "sdkVer".
 */
final class SdkInfo {
    private static final String VERSION = "1.0";

    private SdkInfo() {
    }

    static String getVersion() {
        return VERSION;
    }
}
