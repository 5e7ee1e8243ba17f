/*
 * Resolves the backend and web URLs for the selected server environment. A single instance,
 * created lazily under a lock, picks DEVO or PROD from a boolean resource. Each getter then
 * switches on that environment and reads the matching string resource. For CUSTOM, the getters
 * parse a JSON CustomServerConfig from app preferences on each call and use its field when
 * present, otherwise the DEVO resource. This class itself never selects STAGING or CUSTOM;
 * environment is package-visible, so other code in the package can set them.
 */
package com.amazon.localregister.android;

import android.content.Context;

import com.google.gson.GsonBuilder;

/**
 * Centralised list of base API urls
 */
public final class ServerUrls {
    /**
     * The instance lives for the whole process once created, and later getInstance calls ignore
     * their context argument.
     */
    private static ServerUrls instance;
    /**
     * Stores getApplicationContext() rather than the caller's context, so a passed activity is not
     * held by the singleton.
     */
    final Context appContext;
    /**
     * The constructor overwrites this initializer in both of its branches.
     */
    ServerEnvironment environment = ServerEnvironment.PROD;

    private ServerUrls(final Context appContext) {
        this.appContext = appContext.getApplicationContext();
        // The devo flag is read only at construction, so a changed value is picked up only by a
        // new process.
        if(appContext.getResources().getBoolean(R.bool.devo)) {
            this.environment = ServerEnvironment.DEVO;
        }
        else {
            this.environment = ServerEnvironment.PROD;
        }
    }

    /**
     * synchronized ensures that concurrent first calls create just one instance.
     */
    public static synchronized ServerUrls getInstance(final Context appContext) {
        if (instance == null) {
            instance = new ServerUrls(appContext);
        }
        return instance;
    }

    /**
     * Each getter follows this pattern: the environment chooses a string resource, and CUSTOM uses
     * the config field when both the config and the field are non-null, otherwise the DEVO
     * resource. A null environment makes the switch throw NullPointerException.
     */
    public final String getBaseUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_api_base_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_api_base_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_api_base_url);
            } break;
            case CUSTOM: {
                // The preference is reparsed on each call, so a changed CustomConfig value takes
                // effect at once.
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.baseUrl != null) ? config.baseUrl :
                    appContext.getString(R.string.devo_api_base_url);
            } break;
        }
        return url;
    }

    /**
     * Uses the same switch as getBaseUrl, keyed to the web pages resources and the webPagesBaseUrl
     * override.
     */
    public final String getWebPagesBaseUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_web_pages_base_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_web_pages_base_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_web_pages_base_url);
            } break;
            case CUSTOM: {
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.webPagesBaseUrl != null) ? config.webPagesBaseUrl :
                    appContext.getString(R.string.devo_web_pages_base_url);
            } break;
        }
        return url;
    }

    /**
     * Follows the same pattern for the about page, with the aboutWebPageUrl override.
     */
    public final String getAboutWebPageUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_about_web_page_base_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_about_web_page_base_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_about_web_page_base_url);
            } break;
            case CUSTOM: {
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.aboutWebPageUrl != null) ? config.aboutWebPageUrl :
                        appContext.getString(R.string.devo_about_web_page_base_url);
            } break;
        }
        return url;
    }

    /**
     * Follows the same pattern for the liability URL, with the liabilityUrl override.
     */
    public final String getLiabilityUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_api_liability_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_api_liability_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_api_liability_url);
            } break;
            case CUSTOM: {
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.liabilityUrl != null) ? config.liabilityUrl :
                    appContext.getString(R.string.devo_api_liability_url);
            } break;
        }
        return url;
    }

    /**
     * Follows the same pattern for adding a bank account, with the addBankAccountUrl override.
     */
    public final String getAddBankAccountUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_api_liability_add_bank_account_base_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_api_liability_add_bank_account_base_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_api_liability_add_bank_account_base_url);
            } break;
            case CUSTOM: {
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.addBankAccountUrl != null) ?
                        config.addBankAccountUrl : appContext.getString(R.string.devo_api_liability_add_bank_account_base_url);
            } break;
        }
        return url;
    }

    /**
     * Follows the same pattern for form submission, with the submitFormUrl override.
     */
    public final String getSubmitFormUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_api_liability_submit_form_base_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_api_liability_submit_form_base_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_api_liability_submit_form_base_url);
            } break;
            case CUSTOM: {
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.submitFormUrl != null) ?
                        config.submitFormUrl : appContext.getString(R.string.devo_api_liability_submit_form_base_url);
            } break;
        }
        return url;
    }

    /**
     * Follows the same pattern for onboarding, with the onboardingUrl override.
     */
    public final String getOnboardingUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_onboarding_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_onboarding_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_onboarding_url);
            } break;
            case CUSTOM: {
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.onboardingUrl != null) ? config.onboardingUrl :
                        appContext.getString(R.string.devo_onboarding_url);
            } break;
        }
        return url;
    }

    /**
     * Follows the same pattern for the my-money web pages, with the myMoneyWebPagesUrl override.
     */
    public final String getMyMoneyWebPagesUrl() {
        String url = null;
        switch (environment) {
            case DEVO: {
                url = appContext.getString(R.string.devo_mymoney_web_pages_base_url);
            } break;
            case STAGING: {
                url = appContext.getString(R.string.devo_staging_mymoney_web_pages_base_url);
            } break;
            case PROD: {
                url = appContext.getString(R.string.prod_mymoney_web_pages_base_url);
            } break;
            case CUSTOM: {
                final CustomServerConfig config = getCustomConfig();
                url = (config != null && config.myMoneyWebPagesUrl != null) ? config.myMoneyWebPagesUrl :
                    appContext.getString(R.string.devo_mymoney_web_pages_base_url);
            } break;
        }
        return url;
    }

    /**
     * A null preference string yields null, which the getters treat like a missing field. Gson
     * maps JSON keys onto the CustomServerConfig field names and ignores keys it does not know.
     * Malformed JSON makes fromJson throw JsonSyntaxException.
     */
    private CustomServerConfig getCustomConfig() {
        final String customConfigString = AppPreferences.
                getInstance(appContext).getString(PreferenceKey.CustomConfig);
        return customConfigString == null ? null :
            new GsonBuilder().create().fromJson(customConfigString, CustomServerConfig.class);
    }
}
