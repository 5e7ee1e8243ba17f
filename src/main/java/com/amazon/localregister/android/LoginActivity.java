/*
 * Runs the login screen: on creation it empties the cart and the catalog cache, then shows a login
 * form fragment, optionally with the username prefilled. Results of screens started from here are
 * forwarded to that fragment, and network errors are sorted so that a forbidden account-info
 * lookup sends the merchant to onboarding while any other failure shows an error dialog.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.localregister.android.fragment.LoginFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.request.AccountInfoRequest;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.catalog.CatalogManager;
import com.amazon.localregister.android.util.AppUtils;

import java.net.HttpURLConnection;

/**
 * Activity to log in to the merchant application
 */
public class LoginActivity extends BaseLoginActivity {
    /**
     * Starts the activity
     * @param context context of the application
     * @param includeResizeFlag whether the username should be prefilled
     */
    public static void start(final Context context, final Boolean includeResizeFlag) {
        final Intent i;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            i = new Intent(context, LoginTabletActivity.class);
        } else {
            i = new Intent(context, LoginActivity.class);
        }
        // The flag is stored under the prefill key that onCreate reads back.
        i.putExtra("prefill_username", includeResizeFlag);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing before the form appears means nothing left in the cart or the catalog cache
        // carries into whichever account logs in next.
        Cart.getInstance().clear();
        CatalogManager.getInstance(context).clearCache();

        // An intent without this extra prefills the username, since the default here is true.
        final boolean prefillUsername = getIntent().getBooleanExtra("prefill_username", true);
        setContentView(R.layout.activity_login);
        // show the login form
        fragmentManager.beginTransaction().replace(R.id.login_container, LoginFragment.newInstance(prefillUsername))
                .commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ForgotPasswordActivity is started by this activity, so its result is handed on to the login form.
        getFragmentManager().findFragmentById(R.id.login_container).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final void showNetworkError(final BaseRequest request, final BadNetworkResponse response,
            final BaseRequest.ErrorType errorType) {
        if (response != null) {
            // The status code arrives as text and is parsed here; for example an
            // AccountInfoRequest answered with "403" takes the onboarding path and returns without
            // a dialog.
            int statusCode = Integer.parseInt(response.getHttpStatusCode());
            if (request instanceof AccountInfoRequest && statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                AnalyticsTracker.getInstance().trackLoginOnboarding();
                openOnboarding();
                return;
            }
        }
        // Every other case, including a null response, is tracked under the login-timeout label
        // before the error dialog is shown and kept in currentDialog.
        AnalyticsTracker.getInstance().trackLoginError(getString(R.string.analytics_login_timeout));
        currentDialog = AppUtils.showErrorDialog(this, request, errorType, response);
    }
}
