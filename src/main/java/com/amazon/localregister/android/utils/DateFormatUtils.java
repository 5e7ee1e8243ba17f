package com.amazon.localregister.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class containing utilities for formatting and parsing dates as "yyyy-MM-dd" strings.
 */
public final class DateFormatUtils {

    /**
     * One formatter shared by both methods; Locale.US keeps digits and separators fixed, and it
     * works in the default time zone.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Formats a date as "yyyy-MM-dd".
     *
     * @param date the date to be formatted
     * @return the formatted date
     */
    public static synchronized String formatDate(final Date date) {
        final String dateString = dateFormat.format(date);
        return dateString;
    }

    /**
     * Converts a string to a date object.
     *
     * @param str date string to be formatted
     * @return a parsed date object, or null if the string is null
     * @throws ParseException if the date string cannot be parsed
     */
    public static synchronized Date parseDate(final String str) throws ParseException {
        if (str == null) {
            return null;
        }

        // Parsing is lenient and stops after the date, so 2014-13-01 becomes 2015-01-01 and
        // trailing text is ignored.
        return dateFormat.parse(str);
    }
}
