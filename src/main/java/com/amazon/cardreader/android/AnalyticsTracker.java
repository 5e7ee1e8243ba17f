/*
 * Keeps one lazily created tracker that wraps the AWS Mobile Analytics manager used to record
 * reader events. A caller must set context before initAnalytics or getEnvironment, because both
 * read strings or package meta-data through it. CardReaderManager does this once, while
 * analyticsManager is still null. initAnalytics builds Cognito caching credentials and a manager
 * in US_EAST_1, then tags later events with install and package attributes. BaseReader and
 * CardReaderManager check analyticsManager for null before recording, so a failed initialization
 * only turns event recording off.
 */
package com.amazon.cardreader.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.amazon.cardreader.android.magtek.config.MagtekConfigManager;
import com.amazon.cardreader.android.utils.DebugLogger;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsConfig;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.regions.Regions;

final class AnalyticsTracker {

    private static AnalyticsTracker instance;
    /**
     * Stays null until initAnalytics succeeds; other classes read this field directly to learn
     * whether analytics is available.
     */
    MobileAnalyticsManager analyticsManager;
    /**
     * Left null by the private constructor and must be assigned by the caller before any method
     * that reads strings or meta-data.
     */
    Context context;

    private AnalyticsTracker() {
        // do nothing
    }

    static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    final void initAnalytics(final int cognitoPoolIdRes, final int analyticsAppIdRes) {
        DebugLogger.getInstance().log("Init analytics with poolId: " + this.context.getString(cognitoPoolIdRes)
                + " and appId: " + this.context.getString(analyticsAppIdRes));

        // initialize the Amazon Cognito credentials provider
        final CognitoCachingCredentialsProvider credentialsProvider =
                new CognitoCachingCredentialsProvider(
                        this.context,
                        this.context.getString(cognitoPoolIdRes),
                        Regions.US_EAST_1);

        // An InitializationException leaves analyticsManager as it was, which is null on a first
        // call, and the null check below relies on that.
        try {
            final AnalyticsConfig config = new AnalyticsConfig();
            // Permits upload over mobile networks as well as Wi-Fi, and switches event collection
            // on.
            config.withAllowsWANDelivery(true);
            config.withAllowsEventCollection(true);

            // getOrCreateInstance returns the manager already created in this process for the same
            // app id, if there is one.
            this.analyticsManager = MobileAnalyticsManager.getOrCreateInstance(
                    this.context,
                    this.context.getString(analyticsAppIdRes),
                    Regions.US_EAST_1,
                    credentialsProvider,
                    config);
        } catch (InitializationException ie) {
            DebugLogger.getInstance().log("Failed to initialize Amazon Mobile Analytics");
        }

        if (this.analyticsManager != null) {
            // Global attributes are attached to every event recorded afterward, so no call site
            // has to add install_id or package_name itself.
            AnalyticsId analyticsId = MagtekConfigManager.getInstance(this.context).getAnalyticsId();
            this.analyticsManager.getEventClient().addGlobalAttribute("install_id", analyticsId.getInstallId());
            this.analyticsManager.getEventClient().addGlobalAttribute("package_name", analyticsId.getPackageName());
        }
    }

    final void recordEvent(final AnalyticsEvent event) {
        this.analyticsManager.getEventClient().recordEvent(event);
        DebugLogger.getInstance().log(event.toString());
    }

    /**
     * Returns the CardReaderEnvironment meta-data string from the app manifest. It returns null
     * when there is no meta-data bundle, when the key is absent, or when the lookup throws.
     */
    final String getEnvironment() {
        String environment = null;
        try {
            final ApplicationInfo applicationInfo = this.context.getPackageManager()
                    .getApplicationInfo(this.context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                environment = applicationInfo.metaData.getString("CardReaderEnvironment");
            }
        } catch (final Exception ignored) {
            DebugLogger.getInstance().log("Failed to get package metadata");
        }
        return environment;
    }

    /**
     * CardReaderManager calls this when a headset is plugged. It does nothing when initialization
     * failed.
     */
    final void resumeSession() {
        if (this.analyticsManager != null) {
            this.analyticsManager.getSessionClient().resumeSession();
        }
    }
}
