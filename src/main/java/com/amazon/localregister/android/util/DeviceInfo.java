/*
 * Static helpers that read device, network, location, identity and app-version state from Android
 * system services, settings and build constants, with no cached state between calls. Network
 * checks combine per-type connection queries with the active network's type name. Location checks
 * first consult location app-op permission on devices matched by isAmazonDevice, then read the
 * platform location setting. getRootStatus runs an ordered series of root checks and stops at the
 * first hit, using hasSuBinary to look for an su file on PATH or in a fixed directory list. Many
 * lookups catch their failures and return null, false or a fallback string instead.
 */
package com.amazon.localregister.android.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

public final class DeviceInfo {

    /**
     * Joins latitude, longitude, accuracy and fix time with commas, and gives each coordinate an
     * explicit sign. For example, latitude 47.5, longitude -122.25, accuracy 5.0 and time 1000
     * give "+47.5,-122.25,5.0,1000". A null location yields null rather than an empty string.
     */
    public static String getLocationString(Location location) {
        if (location == null) {
            return null;
        }

        return formatCoordinate(location.getLatitude()) + ","
                + formatCoordinate(location.getLongitude()) + ","
                + location.getAccuracy()
                + "," + location.getTime(); // accuracy in meter and time is in ms
    }

    /**
     * Values of 0 or more get a leading plus, while negative values keep their own minus sign from
     * String.valueOf.
     */
    private static String formatCoordinate(double coordinate) {
        // add positive prefix
        return (coordinate < 0) ? String.valueOf(coordinate) : ("+" + coordinate);
    }

    // Returns the first non-loopback IPv4 or IPv6 address of the device.
    public static String getLocalIpAddress() {
        // Interfaces and their addresses are scanned in enumeration order, and the first
        // non-loopback address that passes either format check is returned, so the result depends
        // on the system's interface order. Addresses that pass neither check are skipped, and any
        // exception during the scan ends it with null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    final InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        // Upper-casing only changes IPv6 hex digits and zone text. For example,
                        // "fe80::1%wlan0" becomes "FE80::1%WLAN0" before the zone is cut, leaving
                        // "FE80::1".
                        String ip = inetAddress.getHostAddress().toUpperCase(Locale.US);
                        if (InetAddressUtils.isIPv4Address(ip)) { // if it is ipv4 address
                            return ip;
                        } else if (InetAddressUtils.isIPv6Address(ip)) { // if it is ipv6 address
                            // Drop the zone index starting at '%'
                            int delim = ip.indexOf('%');
                            if (delim >= 0) {
                                ip = ip.substring(0, delim);
                            }
                            return ip;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // no address available
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        // Both branches overwrite this value. They read the same key and treat a missing setting
        // as 0, meaning off.
        boolean isAirplaneModeOn = true;

        // Below API 17 the value is read through Settings.System; from API 17 on it is read
        // through Settings.Global.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAirplaneModeOn = Settings.System.getInt(
                            context.getContentResolver(),
                            Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            isAirplaneModeOn = Settings.Global.getInt(
            		context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
        return isAirplaneModeOn;
    }

    /**
     * Evaluated left to right and stops at the first true check: Wi-Fi, then mobile, then any
     * other connected active network that reports a type name.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isWifiConnected(context) || isMobileConnected(context)
                || !TextUtils.isEmpty(getActiveNetworkTypeName(context));
    }

    /**
     * Returns a type name only when an active network exists and is connected. Otherwise it
     * returns null, which isNetworkAvailable counts as no network.
     */
    public static String getActiveNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();

        String networkTypeName = null;
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            networkTypeName = activeNetworkInfo.getTypeName();
        }
        return networkTypeName;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo != null && wifiInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (mobileInfo != null && mobileInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    public static boolean isLocationEnabled(Context context) {
        boolean locationServiceEnabled = false;
        if (isAmazonDevice()) {
            // On Amazon devices location counts as disabled when both
            // location app ops are denied.
            boolean hasPermission = hasLocationPermission(context);
            if (!hasPermission) {
                return locationServiceEnabled;
            }
        }

        // From KitKat the location mode setting decides. If reading it throws, the error is logged
        // and the mode stays off, so the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                locationMode =
                        Settings.Secure.getInt(context.getContentResolver(),
                                Settings.Secure.LOCATION_MODE);
            } catch (Exception e) {
                ErrorLogger.logError("Location services check", e);
            }

            locationServiceEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Before KitKat, any non-empty allowed-providers setting counts as enabled.
            locationServiceEnabled = !TextUtils.isEmpty(
                Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
        }
        return locationServiceEnabled;
    }

    /**
     * Returns false only when neither the coarse nor the fine location op reports allowed, for
     * example coarse ignored and fine errored. Below KitKat, or when any app-ops call throws, both
     * flags stay true and the result is true.
     */
    private static boolean hasLocationPermission(Context context) {
        boolean coarseLocationAllowed = true;
        boolean fineLocationAllowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int uid = context.getApplicationInfo().uid;
                String pkgName = context.getPackageName();
                AppOpsManager appOps =
                        (AppOpsManager)context.getSystemService(
                                Context.APP_OPS_SERVICE);
                int coarseLocation =
                        appOps.checkOp(AppOpsManager.OPSTR_COARSE_LOCATION,
                                uid, pkgName);
                int fineLocation =
                        appOps.checkOp(AppOpsManager.OPSTR_FINE_LOCATION,
                                uid, pkgName);
                coarseLocationAllowed =
                        coarseLocation == AppOpsManager.MODE_ALLOWED;
                fineLocationAllowed =
                        fineLocation == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                // AppOpsManager failed; treat both as allowed
            }
        }

        return coarseLocationAllowed || fineLocationAllowed;
    }

    public static boolean isAmazonDevice() {
        return Build.MANUFACTURER.equals("Amazon");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Manufacturer and model joined by a pipe, in that order.
     */
    public static String getDeviceDescription() {
        return Build.MANUFACTURER + "|" + Build.MODEL;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Null when no telephony service is available; otherwise the telephony manager's own answer is
     * passed through, as getPhoneNumber also does.
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getDeviceId();
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager tMgr =(TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr == null ? null : tMgr.getLine1Number();
    }
	/**
	 * Null when either the Wi-Fi service or its current connection info is missing.
	 */
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
	            .getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return wInfo == null ? null : wInfo.getMacAddress();
	}

    /**
     * The stored override is used only when the devo boolean resource is true and the preference
     * key exists. Otherwise the package version name is returned. When that name is empty, the
     * version code is returned as text (code 42 gives "42"), and when the lookup throws, "unknown"
     * is returned.
     */
    public static String getAppVersion(Context context) {
        String version;
        if (context.getResources().getBoolean(R.bool.devo) &&
                AppPreferences.getInstance(context).contains(
                PreferenceKey.VersionForDevo)) {
            version = AppPreferences.getInstance(context)
                    .getString(PreferenceKey.VersionForDevo);
        } else {
            try {
                PackageInfo info = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
                if (TextUtils.isEmpty(version)) {
                    version = String.valueOf(info.versionCode);
                }
            } catch (Exception e) {
                // Failed to get app version
                version = "unknown";
            }
        }

        return version;
    }

    /**
     * Checks run in a fixed order and the first hit wins, so a build whose tags contain test-keys
     * reports TEST_KEYS even if an su binary also exists. Only NameNotFoundException from the
     * package lookup is caught to fall through to NOT_ROOTED.
     */
    public static RootStatus getRootStatus(Context context) {
        final String TAGS = Build.TAGS;
        if (!TextUtils.isEmpty(TAGS) && TAGS.contains("test-keys")) {
            // Device has test keys, but that doesn't necessarily mean its
            // rooted
            return RootStatus.TEST_KEYS;
        }

        if (hasSuBinary()) {
            return RootStatus.SU_FOUND;
        }

        if (new File("/system/app/Superuser.apk").exists()) {
            return RootStatus.SUPERUSER_APK;
        }

        // An installed SuperSU package also indicates rooting
      PackageManager pm = context.getPackageManager();
      try {
          pm.getPackageInfo("eu.chainfire.supersu", PackageManager.GET_ACTIVITIES);
          return RootStatus.CHAINFIRE_SU;
      } catch (PackageManager.NameNotFoundException e) {
          // don't do anything if not found
      }
      return RootStatus.NOT_ROOTED;
    }

    /**
     * Directories searched when the environment is empty or has no PATH. hasSuBinary appends "/su"
     * to each entry, and the resulting double slash, as in "/sbin//su", is collapsed by File's
     * path normalization.
     */
    private static final String[] rootPaths = {
        "/sbin/",
        "/system/bin/",
        "/system/xbin/",
        "/data/local/xbin/",
        "/data/local/bin/",
        "/system/sd/xbin/",
        "/system/bin/failsafe/",
        "/data/local/"
    };
    /**
     * With a PATH such as "/sbin:/system/bin", only "/sbin/su" and "/system/bin/su" are tested,
     * and the fallback list is not consulted. An empty environment or an empty PATH switches to
     * rootPaths instead. Any exception while reading the environment or probing files yields
     * false.
     */
    private static boolean hasSuBinary() {
        try {
            String[] pathsToCheck;
            final Map<String, String> env = System.getenv();
            if (env.isEmpty()) {
                // Use static paths.
                pathsToCheck = rootPaths;
            } else {
                String pathEnv = env.get("PATH");
                if (TextUtils.isEmpty(pathEnv)) {
                    pathsToCheck = rootPaths;
                } else {
                    pathsToCheck = pathEnv.split(":");
                }
            }
            for (String pathToCheck : pathsToCheck) {
                if (new File(pathToCheck + "/su").exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Failed to check root access
        }

        // No su binary found.
        return false;
    }

    /**
     * Reflectively constructs a platform-internal lock utility with this context and reads its
     * active password quality, converting the returned object to an int through its string form. A
     * failure in class lookup, construction, invocation or parsing leaves the result false.
     */
    public static boolean isScreenLockEnabled(Context context) {
        boolean screenLockEnabled = false;
        try {
            Class<?> lockUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object lockUtils = lockUtilsClass.getConstructor(Context.class).newInstance(context);
            Method method = lockUtilsClass.getMethod("getActivePasswordQuality");
            int lockProtectionLevel = Integer.valueOf(String.valueOf(method.invoke(lockUtils)));
            // A numeric quality (0x20000) or stronger counts as a screen lock.
            screenLockEnabled = (lockProtectionLevel >= 0x20000);
        } catch (Exception e) {
            // Failed to get screen lock settings
        }

        return screenLockEnabled;
    }

}
