package com.amazon.ads.checkin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Contains functionality to inspect the application
 * and return some useful information.
 */
final class AppInfo {
    final JSONObject info;
    private final String packageName;
    private final String appLabel;
    private final String versionCode;
    private final String versionName;
    private final PackageManager packageManager;

    /**
     * Constructs a new instance of the application and
     * retrieves some useful application information.
     *
     * @param sysContext The application (system)
     *                                  context.
     */
    public AppInfo(final Context sysContext) {
        this.packageName = sysContext.getPackageName();
        this.packageManager = sysContext.getPackageManager();
        this.appLabel = (String) this.packageManager.getApplicationLabel(
                sysContext.getApplicationInfo());
        /*
         * Get the package information.
         */
        PackageInfo pkgInfo = null;
        // If the package is not found, pkgInfo stays null and both version fields become empty
        // strings rather than null.
        try {
            pkgInfo = this.packageManager.getPackageInfo(this.packageName,
                    0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }

        /*
         * Get the app information.
         */
        this.versionName = (pkgInfo != null) ? pkgInfo.versionName : "";
        // The version code is stored as its decimal string, so 42 becomes "42".
        this.versionCode = (pkgInfo != null) ? Integer.toString(pkgInfo.versionCode)
                : "";

        /*
         * Create the app information in a serializable JSON object.
         */
        this.info = new JSONObject();
        // Keys sent: lbl is the label, pn the package name, v the version code, vn the version
        // name.
        JsonUtils.put(this.info, "lbl", this.appLabel);
        JsonUtils.put(this.info, "pn", this.packageName);
        JsonUtils.put(this.info, "v", this.versionCode);
        JsonUtils.put(this.info, "vn", this.versionName);
    }

    /**
     * Leaves every field null, info included. OAuthRegisterTask then sends a null pkg for such an
     * instance.
     */
    protected AppInfo() {
        packageName = null;
        appLabel = null;
        versionCode = null;
        versionName = null;
        info = null;
        packageManager = null;
    }
}
