package com.amazon.ads.checkin;

/**
 * The check-in's configuration: each ResourceKey's value, which a debug setting can override.
 */
final class ResourceLookup {
    /** Whether loading should identify the user, through idProvider. */
    boolean identifyUser;
    IdProvider idProvider;

    static String lookup(final ResourceKey key) {
        return DebugSettings.getInstance().getString(key.debugKey, key.defaultValue);
    }

    /**
     * Loads the configuration, then starts the given service. The values are local (lookup), so
     * loading only identifies the user when asked to.
     */
    void load(final Startable service) {
        if (identifyUser && idProvider != null) {
            AppLogger.debug("Configuration loaded for user %s.",
                    idProvider.getId(ApplicationHolder.getInstance().getContext()));
        }
        service.start();
    }
}
