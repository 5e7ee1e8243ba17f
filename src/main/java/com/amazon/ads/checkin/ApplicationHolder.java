package com.amazon.ads.checkin;

import android.content.Context;

/**
 * Holds the application context for the check-in; whoever starts the check-in sets it.
 */
final class ApplicationHolder {
    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    Context context;

    static ApplicationHolder getInstance() {
        return INSTANCE;
    }

    Context getContext() {
        return context;
    }
}
