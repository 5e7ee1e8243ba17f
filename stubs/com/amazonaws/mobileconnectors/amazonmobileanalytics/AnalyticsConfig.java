// Stand-in for the AWS mobile analytics SDK (the maker's SDK, not rebuilt): the manager's
// settings. Event collection off makes the event client drop what it is given.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class AnalyticsConfig {
    boolean allowsWANDelivery;
    boolean allowsEventCollection = true;

    public AnalyticsConfig withAllowsWANDelivery(boolean allowed) {
        allowsWANDelivery = allowed;
        return this;
    }

    public AnalyticsConfig withAllowsEventCollection(boolean allowed) {
        allowsEventCollection = allowed;
        return this;
    }
}
