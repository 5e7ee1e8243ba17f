/*
 * Integer resource ids passed by CardReaderManager to AnalyticsTracker.initAnalytics; the devo_
 * pair is used only when CardReaderEnvironment equals "devo".
 */
package com.amazon.cardreader;

public final class AnalyticsResourceIds {

    public static final int acr_cognito_pool_id = 2131230776;
    public static final int acr_mobile_analytics_app_id = 2131230777;

    public static final int devo_acr_cognito_pool_id = 2131231077;
    public static final int devo_acr_mobile_analytics_app_id = 2131231078;
}
