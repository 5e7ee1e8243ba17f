// Stand-in for the AWS mobile analytics SDK (the maker's SDK, not rebuilt): the manager's
// settings. Event collection off makes the event client drop what it is given.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class AnalyticsConfig {
    boolean allowsEventCollection = true;

    /** Nothing is sent, so the delivery setting is not kept. */
    public AnalyticsConfig withAllowsWANDelivery(boolean allowed) {
        return this;
    }

    public AnalyticsConfig withAllowsEventCollection(boolean allowed) {
        allowsEventCollection = allowed;
        return this;
    }
}
