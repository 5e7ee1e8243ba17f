package com.amazon.localregister.android.util;

/**
 * Granularity of a date string, derived from its length.
 */
enum DateGranularity {
    /**
     * Which value applies is decided by string length in AppUtils.getDateGranularity.
     */
    HOUR,
    DAY,
    MONTH,
}
