package com.amazon.ads.checkin;

import android.util.Log;

/**
 * Log levels, with their android.util.Log priority.
 */
enum LogLevel {
    DEBUG(Log.DEBUG);

    final int priority;

    LogLevel(final int priority) {
        this.priority = priority;
    }
}
