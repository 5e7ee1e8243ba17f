/*
 * Holds a package name and an install id with no setters. AnalyticsTracker reads both and attaches
 * them as global analytics attributes.
 */
package com.amazon.cardreader.android;

public final class AnalyticsId {

    private String packageName;
    private String installId;

    /**
     * Leaves both fields null, so both getters return null.
     */
    public AnalyticsId() {
        // default constructor
    }

    public AnalyticsId(String pkgName, String id) {
        packageName = pkgName;
        installId = id;
    }

    public final String getInstallId() {
        return installId;
    }

    public final String getPackageName() {
        return packageName;
    }
}
