package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

/**
 * Merchant sign-up pages of the onboarding site. The sign-in cookies these pages leave for the
 * onboarding URL are read by LoginWithCookieRequest on a later start.
 */
public class OnboardingActivity extends WebActivity {
    /**
     * Starts the phone or tablet variant, chosen by the isTablet resource. No title is passed, so
     * the action bar is hidden.
     */
    public static void start(Context context) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, OnboardingTabletActivity.class);
        } else {
            intent = new Intent(context, OnboardingActivity.class);
        }
        putExtras(null, ServerUrls.getInstance(context).getOnboardingUrl(), intent);
        context.startActivity(intent);
    }

    @Override
    protected WebView initWebView() {
        final WebView webView = super.initWebView();
        // The sign-up pages need JavaScript, as the forgot-password page does.
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }
}
