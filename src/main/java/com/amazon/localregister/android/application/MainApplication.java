/*
 * Sets up process-wide services when the application is created: MAP initialization, the crash
 * handler, the card reader manager, Bugsnag error reporting configured from string resources, and
 * the shared analytics tracker. The crash handler is installed second, so an uncaught exception
 * thrown by any later step of onCreate already goes through CrashHandler's log-and-restart path.
 * Analytics setup can fail without stopping startup, because its InitializationException is
 * caught.
 */
package com.amazon.localregister.android.application;

import android.app.Application;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.identity.auth.device.api.MAPInit;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsConfig;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.amazonaws.regions.Regions;
import com.bugsnag.android.f;
import com.bugsnag.android.h;
import com.bugsnag.android.j;

public final class MainApplication extends Application {
    public BaseRequest.UiDelegate uiDelegate;

    @Override
    public final void onCreate() {
        super.onCreate();

        MAPInit.getInstance(this).initialize();

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // The returned manager is discarded; the call only creates or fetches the shared instance
        // with the application context at startup.
        CardReaderManager.getInstance(getApplicationContext());

        String apiKey = getString(R.string.bugsnag_api_key);
        String endPoint = getString(R.string.bugsnag_endpoint);
        Boolean releaseNotificationsEnabled = true;
        String releaseStage = getString(R.string.bugsnag_release_stage);
        h.a = new j(this, apiKey);
        h.a().a.d = endPoint;
        h.a().a.k = releaseNotificationsEnabled;
        h.a().a.i = releaseStage;
        // keep at most 30 breadcrumbs
        f breadcrumbs = h.a().b_2;
        // With 45 stored entries, subList(0, 15) is cleared, leaving the last 30; with fewer than
        // 30 nothing is removed.
        if (30 > breadcrumbs.a.size()) {
            breadcrumbs.b = 30;
        } else {
            breadcrumbs.a.subList(0, breadcrumbs.a.size() - 30).clear();
        }

        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // A manager is built only when the tracker has none yet, and the tracker's context is
        // filled only if still unset, so an earlier one is kept.
        if (tracker.analyticsManager == null) {
            if (tracker.context == null) {
                tracker.context = getApplicationContext();
            }
            // Both the Cognito credentials and the analytics app use the US_EAST_1 region with ids
            // taken from string resources; WAN delivery and event collection are switched on in
            // the config.
            CognitoCachingCredentialsProvider provider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                    getString(R.string.cognito_pool_id), Regions.US_EAST_1);
            try {
                AnalyticsConfig config = new AnalyticsConfig();
                config.withAllowsWANDelivery(true);
                config.withAllowsEventCollection(true);
                tracker.analyticsManager = MobileAnalyticsManager.getOrCreateInstance(getApplicationContext(),
                        getString(R.string.mobile_analytics_app_id), Regions.US_EAST_1, provider, config);
            } catch (InitializationException e) {
                // analytics stays disabled
            }
        }
    }
}
