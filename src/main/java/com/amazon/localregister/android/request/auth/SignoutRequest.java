/*
 * Signs the current account out and wipes the app's local session state. execute shows a wait
 * dialog, then either deregisters the current account or, when none is present, goes straight to
 * the result. Every outcome passes through the boolean notifyListener overload. That overload
 * hides the dialog and removes the stored preference keys and all cookies before posting the
 * result to the listener.
 */
package com.amazon.localregister.android.request.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.request.RequestListener;

/**
 * Signout from the User account.
 */
public final class SignoutRequest extends BaseAuthenticationRequest<Boolean> {

    public SignoutRequest(final Context context, final RequestListener<Boolean> listener) {
        super(context, listener);
    }

    @Override
    protected final void execute() {
        if (getUiDelegate() != null) {
            getUiDelegate().showWaitDialog(SignoutRequest.this);
        }
        if (TextUtils.isEmpty(accountManager.getAccount())) {
            // A boolean literal selects the primitive notifyListener(boolean) overload over the
            // inherited notifyListener(Boolean), so the cleanup below runs on this path too.
            notifyListener(true);
        } else {
            accountManager.deregisterAccount(accountManager.getAccount(), new a() {
                @Override
                public void onSuccess(Bundle data) {
                    notifyListener(true);
                }

                @Override
                public void onError(Bundle data) {
                    // Local preferences and cookies are still cleared when deregistration fails;
                    // only the reported result differs.
                    notifyListener(false);
                }
            });
        }
    }

    protected final void notifyListener(final boolean result) {
        if (getUiDelegate() != null) {
            getUiDelegate().hideDialog();
        }
        // Clear preferences
        AppPreferences.getInstance(context).remove(PreferenceKey.RememberMeDuration);
        AppPreferences.getInstance(context).remove(PreferenceKey.RememberMeTimeStart);
        AppPreferences.getInstance(context).remove(PreferenceKey.Merchant);
        AppPreferences.getInstance(context).remove(PreferenceKey.User);
        AppPreferences.getInstance(context).remove(PreferenceKey.Features);
        // Remove all cookies
        CookieManager.getInstance().removeAllCookie();
        super.notifyListener(result);
    }
}
