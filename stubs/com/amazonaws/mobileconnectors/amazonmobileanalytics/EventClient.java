// Stand-in for the AWS mobile analytics SDK (the maker's SDK, not rebuilt): a plain stand-in
// that keeps the recorded events in memory, with the global attributes applied at recording time.
// submitEvents hands the kept events to the log and clears them; nothing is sent.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventClient {
    private static final String TAG = "MobileAnalytics";

    private final AnalyticsConfig config;
    final Map<String, String> globalAttributes = new LinkedHashMap<String, String>();
    final List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();

    EventClient(AnalyticsConfig config) {
        this.config = config;
    }

    public AnalyticsEvent createEvent(String type) {
        return new AnalyticsEvent(type);
    }

    /** Attribute added to every event recorded from now on; an event's own value wins. */
    public synchronized void addGlobalAttribute(String name, String value) {
        globalAttributes.put(name, value);
    }

    /** Keeps a copy of the event as it is now; dropped when event collection is off. */
    public synchronized void recordEvent(AnalyticsEvent event) {
        if (!config.allowsEventCollection) {
            return;
        }
        AnalyticsEvent copy = new AnalyticsEvent(event);
        for (Map.Entry<String, String> attribute : globalAttributes.entrySet()) {
            if (!copy.attributes.containsKey(attribute.getKey())) {
                copy.attributes.put(attribute.getKey(), attribute.getValue());
            }
        }
        events.add(copy);
    }

    /** Logs the kept events and clears them. */
    public synchronized void submitEvents() {
        for (AnalyticsEvent event : events) {
            Log.i(TAG, event.toString());
        }
        events.clear();
    }
}
