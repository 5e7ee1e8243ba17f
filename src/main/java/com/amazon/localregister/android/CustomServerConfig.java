/*
 * Holds JSON-mapped URL overrides that ServerUrls reads for the CUSTOM environment; a null field
 * falls back to a default.
 */
package com.amazon.localregister.android;

public final class CustomServerConfig {
    String baseUrl;
    String liabilityUrl;
    String addBankAccountUrl;
    String submitFormUrl;
    String onboardingUrl;
    String webPagesBaseUrl;
    String aboutWebPageUrl;
    String myMoneyWebPagesUrl;
}
