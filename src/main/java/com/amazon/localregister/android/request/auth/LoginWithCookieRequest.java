/*
 * Signs the device into an account using cookies left by the onboarding web page. execute reads
 * the cookies for the onboarding URL and picks out an auth-token value and a client-context value
 * by name prefix. It then registers an account from that token with MAPAccountManager. Every
 * outcome goes straight to listener.onResponse as true or false rather than through
 * notifyListener, so these responses are not posted to the main thread.
 */
package com.amazon.localregister.android.request.auth;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.amazon.identity.auth.device.api.RegistrationType;
import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.utils.StringUtils;

import java.net.HttpCookie;
import java.util.List;

/**
 * Authentication request using cookies.
 *
 */
public final class LoginWithCookieRequest extends BaseAuthenticationRequest<Boolean> {

    /**
     * Both prefixes are matched with startsWith, so any cookie whose name begins with them counts.
     */
    public static final String AUTH_COOKIE_PREFIX = "at-";
    public static final String AUTH_COOKIE_CTX_PREFIX = "ubid-";

    public LoginWithCookieRequest(final Context context, final RequestListener<Boolean> listener) {
        super(context, listener);
    }

    @Override
    protected final void execute() {
        // createInstance must run before CookieSyncManager.getInstance, which throws
        // IllegalStateException when no instance has been created.
        CookieSyncManager.createInstance(context).sync();
        CookieSyncManager.getInstance().sync();
        final CookieManager cookieManager = CookieManager.getInstance();

        String ubidCookie = null;
        String authCookie = null;

        String cookieString = cookieManager.getCookie(ServerUrls.getInstance(context).
                getOnboardingUrl());
        if (StringUtils.isEmpty(cookieString)) {
            listener.onResponse(false);
        } else {
            // Example: "ubid-main=X; at-main=Y" splits into two pieces, giving ubidCookie X and
            // authCookie Y. When a prefix matches more than once, the last match wins.
            final String[] cookies = cookieString.split(";");
            for (final String cookie : cookies) {
                final List<HttpCookie> cookieList = HttpCookie.parse(cookie);
                // Only the first cookie parsed from each piece is examined.
                final HttpCookie httpCookie = cookieList.get(0);
                if (httpCookie.getName().startsWith(AUTH_COOKIE_CTX_PREFIX)) {
                    ubidCookie = httpCookie.getValue();
                }
                if (httpCookie.getName().startsWith(AUTH_COOKIE_PREFIX)) {
                    authCookie = httpCookie.getValue();
                }
            }

            // Both values are required; missing either one ends with false and no account
            // registration.
            if (StringUtils.isEmpty(authCookie) || StringUtils.isEmpty(ubidCookie)) {
                listener.onResponse(false);
                return;
            }

            final Bundle options = new Bundle();
            options.putString("com.amazon.dcp.sso.AddAccount.options.AuthToken", authCookie);
            options.putString("com.amazon.dcp.sso.AddAccount.options.AuthTokenClientContext", ubidCookie);
            options.putString("com.amazon.identity.ap.domain", ".amazon.com");
            options.putBoolean("com.amazon.dcp.sso.AddAccount.options.AddAsSecondary", true);

            accountManager.registerAccount(RegistrationType.FROM_AUTH_TOKEN, options, new a() {
                @Override
                public void onSuccess(Bundle result) {
                    listener.onResponse(true);
                }

                @Override
                public void onError(Bundle result) {
                    listener.onResponse(false);
                }
            });

        }
    }

}
