package com.amazon.ads.checkin;

/**
 * Loads the remote configuration.
 */
final class ConfigLoadCallback implements SettingsCallback {
    private final RegistrationContext context;
    private final Startable serviceInfo;
    private final CallGuard guard;

    public ConfigLoadCallback(final RegistrationContext context,
                               final Startable serviceInfo,
                               final CallGuard guard) {
        this.context = context;
        this.serviceInfo = serviceInfo;
        this.guard = guard;
    }


    /**
     * Loads the configuration once the settings are loaded,
     * unless a previous call has not yet expired.
     */
    @Override
    public final void onSettingsLoaded() {
        // While a previous call is unexpired, the whole load is skipped, so identifyUser and
        // idProvider are left untouched.
        if (!guard.canCall()) {
            AppLogger.debug("Not identifying user since a call was made previously "
                    + "and has not yet expired.");
        } else {
            AppLogger.debug("Loading Configuration.");

            // Both values are set before load so they are in place when it starts.
            context.configuration.identifyUser = true;
            context.configuration.idProvider = context.idProvider;

            /*
             * Load the configuration now
             */
            context.configuration.load(serviceInfo);
        }
    }
}
