/*
 * Writes error-level log lines tagged with the caller's simple class name, joining the message
 * parts with single spaces. One overload also takes a Throwable and passes it to Log.e.
 */
package com.amazon.localregister.android.util;

import android.util.Log;

/**
 * Util class to log errors
 *
 */
public final class ErrorLogger {
    private static String joinArgs(Object... args) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (int i = 0; i < args.length; i++) {
            if (first) {
                first = false;
            } else {
                sb.append(" ");
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }

    public static void logError(final Object obj, final Object... args) {
        Log.e(obj.getClass().getSimpleName(), joinArgs(args));
    }

    public static void logError(final Object obj, final Throwable tr, final Object... args) {
        Log.e(obj.getClass().getSimpleName(), joinArgs(args), tr);
    }
}
