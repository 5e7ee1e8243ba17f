package com.amazon.ads.checkin;

/**
 * Supplies a string value.
 */
interface ValueSupplier {
    String getValue();
}
