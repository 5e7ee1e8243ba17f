/*
 * Opens a forgot-password page in a web view. start asks MAPAccountManager for the page URL,
 * stores it with a title in the intent and launches the phone or tablet class for a result; the
 * launched screen reports success as soon as it is created.
 */
package com.amazon.localregister.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.identity.auth.device.api.MAPAccountManager;

/**
 * Displays a forgot password screen
 */
public class ForgotPasswordActivity extends WebActivity {
    /**
     * Starts the activity
     * @param callingActivity calling activity
     */
    public static void start(final Activity callingActivity) {
        Intent intent;

        if (callingActivity.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(callingActivity, ForgotPasswordTabletActivity.class);
        } else {
            intent = new Intent(callingActivity, ForgotPasswordActivity.class);
        }

        final String title = callingActivity.getString(R.string.forgot_password);
        final MAPAccountManager mapAccountManager = new MAPAccountManager(callingActivity);
        final Bundle options = new Bundle();
        final Bundle parameters = new Bundle();
        parameters.putString("pageId", "sc_mobileapp");
        parameters.putString("openid.assoc_handle", "YOUR_DEFAULT_ASSOC_HANDLE");
        parameters.putString("openid.assoc_handle", "YOUR_APP_ASSOC_HANDLE");
        // The parameters are nested in options under the request-parameters key before the URL is
        // generated.
        options.putBundle("com.amazon.identity.ap.request.parameters", parameters);
        final String url = mapAccountManager.generateForgotPasswordUrl(options);
        putExtras(title, url, intent);
        // Request code 10 comes back to the caller's onActivityResult.
        callingActivity.startActivityForResult(intent, 10);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = new Intent();
        // The result is set up front, so leaving the page by back still returns RESULT_OK with an
        // empty intent.
        setResult(Activity.RESULT_OK, i);
    }

    @Override
    protected final WebView initWebView() {
        final WebView webView = super.initWebView();
        // JavaScript is switched on on top of the base web view setup.
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }
}
