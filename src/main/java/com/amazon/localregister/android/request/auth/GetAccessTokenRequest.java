/*
 * Fetches the access token for the account already registered on the device. When no account
 * exists, the listener still receives onResponse, with an AuthResult built from an empty bundle
 * instead of a token.
 */
package com.amazon.localregister.android.request.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.RequestListener;

/**
 * Retrieve the user's access token.
 */
public final class GetAccessTokenRequest extends BaseTokenRequest {

    public GetAccessTokenRequest(final Context context, final RequestListener<AuthResult> listener) {
        super(context, listener);
    }

    @Override
    protected final void execute() {
        final String directedId = accountManager.getAccount();
        if (!TextUtils.isEmpty(accountManager.getAccount())) {
            // The token result is delivered by getAccessToken in BaseTokenRequest.
            getAccessToken(context, directedId);
        } else {
            // Account has not yet been created
            notifyListener(new AuthResult(new Bundle()));
        }
    }

}
