package com.amazon.ads.checkin;

import android.content.Context;

/**
 * Holds a bunch of instance variables to pass around.
 */
abstract class RegistrationContext {
    /**
     * The Android Context, separate from this holder; SettingsLoadWaiter passes it to the
     * executor's start.
     */
    Context context;
    DebugSettings preferences;

    BaseRegistrationTask task;
    ReadyCallback callback;

    ResourceLookup configuration;

    PrefStore settings;
    PackageVerifier metrics;
    Notifier storage;
    IdProvider idProvider;
    AdIdentityCheckin authContext;

    /**
     * Gets the task that is started before listening for the settings.
     *
     * @return The task.
     */
    public abstract AuthTask getExecutor();
}
