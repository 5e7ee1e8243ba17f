/*
 * Provides a null-safe emptiness check for character sequences.
 */
package com.amazon.localregister.android.utils;

/**
 * String helpers.
 */
public final class StringUtils {
    public static boolean isEmpty(final CharSequence cs) {
        // Whitespace counts as content, so " " is not empty.
        return cs == null || cs.length() == 0;
    }
}
