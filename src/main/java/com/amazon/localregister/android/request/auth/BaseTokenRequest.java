/*
 * Adds access-token retrieval to the account request base for subclasses whose result is an
 * AuthResult. getAccessToken asks TokenManagement for the token under a key derived from this
 * app's package name. It turns either outcome into an AuthResult, which notifyListener delivers on
 * the main thread.
 */
package com.amazon.localregister.android.request.auth;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.RequestListener;

public abstract class BaseTokenRequest extends BaseAuthenticationRequest<AuthResult> {

    public BaseTokenRequest(final Context context, final RequestListener<AuthResult> listener) {
        super(context, listener);
    }

    /**
     * Fetch the access token for the given account and notify the listener with the result.
     */
    protected void getAccessToken(final Context context, final String directedId) {
        final TokenManagement tokenManagement = new TokenManagement(context);
        final String accessTokenKey =
                TokenKeys.getAccessTokenKeyForPackage(context.getPackageName());
        // Success and error both reach the listener as onResponse with an AuthResult wrapping the
        // returned bundle, so the listener must tell them apart from that result.
        tokenManagement.getToken(directedId, accessTokenKey, null,
                new a() {
                    @Override
                    public void onSuccess(Bundle data) {
                        notifyListener(new AuthResult(data));
                    }

                    @Override
                    public void onError(Bundle data) {
                        notifyListener(new AuthResult(data));
                    }
                });
    }
}
