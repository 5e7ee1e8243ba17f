/*
 * Collects a reader's status from one of two inputs. From a parsed object it takes only the
 * battery level, uid and firmware. From a table of named string keys it fills every field. The two
 * private helpers turn the table's flag and battery strings into typed values, falling back to
 * defaults instead of throwing. Fields the chosen constructor does not set keep Java defaults.
 */
package com.amazon.cardreader.android.model;

import android.text.TextUtils;

import com.a.a.a.a.l;
import com.amazon.cardreader.android.utils.DebugLogger;

import java.util.Hashtable;

public final class DeviceStatus {
    public boolean charging;
    private String csn;
    private String emvKsn;
    private String formatId;
    private String hardwareVersion;
    private boolean nfcSupported;
    private String pinKsn;
    private String productId;
    private String productIdAlt;
    public String firmwareVersion;
    private boolean supportedTrack1;
    private boolean supportedTrack2;
    private boolean supportedTrack3;
    private String terminalSettingVersion;
    private String trackKsn;
    public String uid;
    private boolean usbConnected;
    private String deviceSettingVersion;
    public int batteryPercentage;
    private String vendorId;

    public DeviceStatus(l parsedString) {
        // When e_2 is false nothing is copied, leaving batteryPercentage at 0 and uid and
        // firmwareVersion null. When it is true, the values are also passed to DebugLogger, which
        // writes nothing while its enabled flag is false.
        if (parsedString.e_2) {
            this.batteryPercentage = (int) parsedString.f();
            this.uid = parsedString.a();
            this.firmwareVersion = parsedString.g();
            DebugLogger.getInstance().log("getDeviceSerial:" + parsedString.a());
            DebugLogger.getInstance().log("getMagTekDeviceSerial:" + parsedString.b());
            DebugLogger.getInstance().log("getFirmware:" + parsedString.g());
            DebugLogger.getInstance().log("getDeviceName:" + parsedString.h());
            DebugLogger.getInstance().log("getKSN:" + parsedString.o());
            DebugLogger.getInstance().log("getBatteryLevel:" + parsedString.f());
        }
    }

    public DeviceStatus(Hashtable<String, String> nativeDeviceStatus) {

        this.uid = nativeDeviceStatus.get("uid");
        this.trackKsn = nativeDeviceStatus.get("trackKsn");
        this.pinKsn = nativeDeviceStatus.get("pinKsn");
        this.emvKsn = nativeDeviceStatus.get("emvKsn");
        this.csn = nativeDeviceStatus.get("csn");
        this.supportedTrack1 = parseFlag(nativeDeviceStatus.get("isSupportedTrack1"));
        this.supportedTrack2 = parseFlag(nativeDeviceStatus.get("isSupportedTrack2"));
        this.supportedTrack3 = parseFlag(nativeDeviceStatus.get("isSupportedTrack3"));
        this.batteryPercentage = parsePercentage(nativeDeviceStatus.get("batteryPercentage"));
        this.charging = parseFlag(nativeDeviceStatus.get("isCharging"));
        this.usbConnected = parseFlag(nativeDeviceStatus.get("isUsbConnected"));
        this.nfcSupported = parseFlag(nativeDeviceStatus.get("isSupportedNfc"));
        this.deviceSettingVersion = nativeDeviceStatus.get("deviceSettingVersion");
        this.terminalSettingVersion = nativeDeviceStatus.get("terminalSettingVersion");
        this.vendorId = nativeDeviceStatus.get("vendorID");
        this.formatId = nativeDeviceStatus.get("formatID");
        this.productId = nativeDeviceStatus.get("productID");
        // Both "productID" and "productId" are read; the keys differ only in letter case and go to
        // separate fields.
        this.productIdAlt = nativeDeviceStatus.get("productId");
        this.hardwareVersion = nativeDeviceStatus.get("hardwareVersion");
        this.firmwareVersion = nativeDeviceStatus.get("firmwareVersion");
    }

    /**
     * Returns false for null or empty input; Boolean.parseBoolean is true only for "true" in any
     * letter case, so "1" or "yes" also give false.
     */
    private static boolean parseFlag(String flag) {
        boolean result = false;
        if (!TextUtils.isEmpty(flag))
            try {
                result = Boolean.parseBoolean(flag);
            } catch (Exception e) {
            }
        return result;
    }

    /**
     * Defaults to 100 when the value is null, empty or not an integer: "42" gives 42, "abc" gives
     * 100. Numbers outside 0 to 100, such as "150" or "-1", are returned unchanged.
     */
    private static int parsePercentage(String percent) {
        int result = 100;
        if (!TextUtils.isEmpty(percent))
            try {
                result = Integer.parseInt(percent);
            } catch (Exception e) {
            }
        return result;
    }
}
