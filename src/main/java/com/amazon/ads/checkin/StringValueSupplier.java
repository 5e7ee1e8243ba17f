/*
 * Returns its held string value through the ValueSupplier interface.
 */
package com.amazon.ads.checkin;

final class StringValueSupplier implements ValueSupplier {
    private String value;

    @Override
    public final String getValue() {
        return value;
    }
}
