package com.amazon.ads.checkin;

import java.util.Locale;

final class StringUtils {
    private StringUtils() {
    }

    static boolean isNullOrEmpty(final String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Trimmed and lower-cased, so ids that differ only in case or surrounding spaces hash the same.
     */
    static String normalize(final String s) {
        return s.trim().toLowerCase(Locale.US);
    }
}
