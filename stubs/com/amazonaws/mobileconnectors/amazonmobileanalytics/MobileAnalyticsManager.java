// Stand-in for the AWS mobile analytics SDK (the maker's SDK, not rebuilt): a plain stand-in
// holding one event client and one session client per app id; events are kept in memory and
// nothing is sent.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {
    private static final Map<String, MobileAnalyticsManager> instances =
            new HashMap<String, MobileAnalyticsManager>();

    private final EventClient eventClient;
    private final SessionClient sessionClient;

    private MobileAnalyticsManager(AnalyticsConfig config) {
        eventClient = new EventClient(config);
        sessionClient = new SessionClient(eventClient);
    }

    /** Returns the manager of the app id, creating it on first use; the id must not be empty. */
    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
            Regions region, CognitoCachingCredentialsProvider credentialsProvider, AnalyticsConfig config)
            throws InitializationException {
        if (appId == null || appId.length() == 0) {
            throw new InitializationException("No app id");
        }
        MobileAnalyticsManager manager = instances.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager(config);
            instances.put(appId, manager);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }
}
