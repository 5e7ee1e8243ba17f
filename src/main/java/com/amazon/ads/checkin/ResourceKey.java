package com.amazon.ads.checkin;

/**
 * Configuration values of the check-in, each with its default; ResourceLookup reads them.
 */
enum ResourceKey {
    /** Host (and port) of the ad service; the default is the app's replacement server on loopback. */
    SERVICE_URL("debug.serviceUrl", "127.0.0.1:8080"),
    /** Audience the registration is meant for. */
    AUDIENCE("debug.audience", "checkin");

    final String debugKey;
    final String defaultValue;

    ResourceKey(final String debugKey, final String defaultValue) {
        this.debugKey = debugKey;
        this.defaultValue = defaultValue;
    }
}
