package com.amazon.ads.checkin;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import org.json.JSONObject;

/**
 * The device's identifiers, sent only as hashes. Each is read and hashed once; the Android id is
 * filled in by OAuthRegisterTask.
 */
final class DeviceIdentifiers {
    /** The MAC address Android hands apps that may not read the real one. */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    private final Context context;
    final UserAgentProvider userAgentProvider = new UserAgentProvider();
    String macHash;
    boolean androidIdLoaded;
    boolean androidIdMissing;
    String androidIdHash;
    String normalizedAndroidIdHash;
    boolean serialLoaded;
    String serialHash;

    DeviceIdentifiers(final Context context) {
        this.context = context;
    }

    /**
     * Hashes the Wi-Fi MAC address; without one (no Wi-Fi, or hidden) macHash is null.
     */
    void computeMacHash() {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        final String mac = info != null ? info.getMacAddress() : null;
        macHash = StringUtils.isNullOrEmpty(mac) || HIDDEN_MAC.equals(mac) ? null : Hashing.hash(StringUtils.normalize(mac));
    }

    /**
     * Hashes the hardware serial number; an unknown one gives a null serialHash.
     */
    void computeSerialHash() {
        final String serial = Build.SERIAL;
        serialHash = StringUtils.isNullOrEmpty(serial) || Build.UNKNOWN.equals(serial) ? null : Hashing.hash(serial);
        serialLoaded = true;
    }

    /**
     * Make, model and OS of the device.
     */
    JSONObject getDeviceInfo() {
        final JSONObject info = new JSONObject();
        JsonUtils.put(info, "make", Build.MANUFACTURER);
        JsonUtils.put(info, "model", Build.MODEL);
        JsonUtils.put(info, "os", "Android");
        JsonUtils.put(info, "osVersion", Build.VERSION.RELEASE);
        return info;
    }

    static final class UserAgentProvider {
        /**
         * The user agent of the platform's HTTP stack.
         */
        String getUserAgent() {
            return System.getProperty("http.agent");
        }
    }
}
