/*
 * Fetches authentication cookies for the auth domain resource through TokenManagement and passes
 * them to the listener as a string array. execute starts the lookup for the current account with a
 * force-refresh option set in a Bundle. The callback's success path reads the cookie array from
 * the result Bundle, while its error path reports null. Listeners therefore receive null on
 * failure.
 */
package com.amazon.localregister.android.request;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.auth.BaseAuthenticationRequest;

public final class GetCookiesRequest extends BaseAuthenticationRequest<String[]> {

    public GetCookiesRequest(final Context context, final RequestListener<String[]> listener) {
        super(context, listener);
    }

    @Override
    protected final void execute() {
        TokenManagement tokenManagement = new TokenManagement(context);
        final Bundle cookieOptions = new Bundle();
        cookieOptions.putBoolean("com.amazon.identity.auth.device.api.cookiekeys.options.forcerefresh", true);
        final String domainName = context.getString(R.string.auth_domain);
        tokenManagement.getCookies(accountManager.getAccount(),
                domainName,
                cookieOptions,
                new a() {
                    @Override
                    public void onSuccess(final Bundle bundle) {
                        final String[] strings =
                                bundle.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");
                        // Bundle.getStringArray returns null when the key is missing, so a success
                        // Bundle without cookies also reaches the listener as null.
                        notifyListener(strings);
                    }

                    @Override
                    public void onError(final Bundle bundle) {
                        // The error Bundle is not inspected; every error is reported the same way,
                        // as null.
                        notifyListener(null);
                    }
                });
    }
}
