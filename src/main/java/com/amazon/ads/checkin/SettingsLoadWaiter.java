package com.amazon.ads.checkin;

/**
 * Wait for the settings load to call the next method.
 */
final class SettingsLoadWaiter implements Runnable {
    private final RegistrationContext context;
    private final SettingsCallback listener;

    public SettingsLoadWaiter(final RegistrationContext context,
                               final SettingsCallback listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * Listen for the settings load if an account id is present.
     */
    @Override
    public final void run() {
        // Without an account id nothing is started, and the listener is never called or queued.
        if (!StringUtils.isNullOrEmpty(context.task.getAccountId())) {
            context.getExecutor().start(context.context);
            AppLogger.debug("Listening for settings to load.");

            /*
             * Call back right away if the settings are already loaded,
             * otherwise queue the listener.
             */
            final PrefStore settings = context.settings;
            // The loaded check and the enqueue happen under one hold of the lock. When already
            // loaded, the listener runs synchronously while the lock is still held.
            settings.lock.lock();
            if (settings.isLoaded()) {
                listener.onSettingsLoaded();
            } else {
                settings.pendingCallbacks.add(listener);
            }
            settings.lock.unlock();
        } else {
            AppLogger.log(LogLevel.DEBUG, AdIdentityCheckin.TAG,
                    "No Amazon account found.");
        }
    }
}
