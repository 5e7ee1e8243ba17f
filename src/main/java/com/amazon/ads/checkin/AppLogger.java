/*
 * Formats messages with String.format and writes them to android.util.Log, at DEBUG under the
 * shared check-in tag or at info level under the caller's tag.
 */
package com.amazon.ads.checkin;

import android.util.Log;

/**
 * The check-in's log, written to android.util.Log. Messages are String.format patterns.
 */
final class AppLogger {
    private AppLogger() {
    }

    static void debug(final String format, final Object... args) {
        log(LogLevel.DEBUG, AdIdentityCheckin.TAG, String.format(format, args));
    }

    static void log(final String tag, final String format, final Object... args) {
        Log.i(tag, String.format(format, args));
    }

    static void log(final LogLevel level, final String tag, final String message) {
        Log.println(level.priority, tag, message);
    }
}
