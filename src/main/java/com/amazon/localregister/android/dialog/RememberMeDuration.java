package com.amazon.localregister.android.dialog;

/**
 * How long an entered password is remembered.
 *
 */
public enum RememberMeDuration {
    /**
     * 5 minutes.
     */
    SHORT,
    /**
     * 1 hour.
     */
    MEDIUM,
    /**
     * 12 hours.
     */
    LONG
}
