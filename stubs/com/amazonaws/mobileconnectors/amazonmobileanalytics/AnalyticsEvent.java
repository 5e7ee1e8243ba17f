// Stand-in for the AWS mobile analytics SDK (the maker's SDK, not rebuilt): an event type with
// its string attributes and number metrics.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {
    final String type;
    final Map<String, String> attributes = new LinkedHashMap<String, String>();
    final Map<String, Double> metrics = new LinkedHashMap<String, Double>();

    AnalyticsEvent(String type) {
        this.type = type;
    }

    /** A copy as it stands now, so later changes to this event do not reach the copy. */
    AnalyticsEvent(AnalyticsEvent event) {
        this.type = event.type;
        this.attributes.putAll(event.attributes);
        this.metrics.putAll(event.metrics);
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    public AnalyticsEvent withMetric(String name, Double value) {
        metrics.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return type + " attributes=" + attributes + " metrics=" + metrics;
    }
}
