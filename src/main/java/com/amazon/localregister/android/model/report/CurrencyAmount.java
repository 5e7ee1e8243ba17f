/*
 * Money value made of a double amount and a unit string, compared by value in equals and hashCode.
 */
package com.amazon.localregister.android.model.report;

/**
 * Model class to represent a currency amount.
 */
public final class CurrencyAmount {

    private String unit;
    private double amount;

    /**
     * Get the unit
     * @return Returns the unit
     */
    public final String getUnit() {
        return unit;
    }

    public final double getAmount() {
        return amount;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean isEqual = false;
        if (obj != null && obj instanceof CurrencyAmount) {
            final CurrencyAmount obj2 = (CurrencyAmount) obj;
            // Amounts are compared with ==. So 0.0 equals -0.0, and a NaN amount is never equal,
            // not even to the same object.
            if (amount == obj2.getAmount()) {
                // A null unit matches only another null unit.
                if (unit == null) {
                    isEqual = obj2.getUnit() == null;
                } else {
                    isEqual = unit.equals(obj2.getUnit());
                }
            }
        }

        return isEqual;
    }

    /**
     * Hash consistent with equals; 0.0 and -0.0 hash alike.
     */
    @Override
    public final int hashCode() {
        // The 64 bits are folded into an int the way Double.hashCode does. For 1.0, the bits
        // 0x3FF0000000000000 fold to 0x3FF00000 before the unit hash is mixed in.
        final long bits = amount == 0.0 ? 0L : Double.doubleToLongBits(amount);
        int result = (int) (bits ^ (bits >>> 32));
        result = 31 * result + (unit == null ? 0 : unit.hashCode());
        return result;
    }
}
