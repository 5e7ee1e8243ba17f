package com.amazon.localregister.android.model;

import java.util.List;

/**
 * Contains address information for a business.
 */
public final class BusinessAddress {
    private List<String> street;
    private String city;
    private String state;
    private String postalCode;

    /**
     * @return The street that this address object describes
     */
    public final List<String> getStreet() {
        return street;
    }

    /**
     * @return The city that this address object describes
     */
    public final String getCity() {
        return city;
    }

    /**
     * @return The state that this address object describes
     */
    public final String getState() {
        return state;
    }

    /**
     * @return The postal code, for example, zip code, that this address object describes
     */
    public final String getPostalCode() {
        return postalCode;
    }

    /**
     * Creates the address string associated with this <tt>BusinessAddress</tt>
     * @param includeStreetAddresses Whether or not to include the street lines
     * @return The address string associated with this <tt>BusinessAddress</tt>
     */
    public final String getAddressString(boolean includeStreetAddresses) {
        final StringBuilder builder = new StringBuilder();
        if (includeStreetAddresses) {
            // street must not be null when includeStreetAddresses is true, or this loop throws
            // NullPointerException.
            for(String line : street) {
                builder.append(line).append("\n");
            }
        }

        // Each street line ends with a newline, so the city line comes last. Null parts print as
        // "null". Example: "City, ST 12345".
        builder.append(city).append(", ").append(state).append(" ").append(postalCode);
        return builder.toString();
    }
}
