/*
 * Registers a new account from an email and password, then fetches its access token. execute shows
 * a wait dialog and calls registerAccount. On success the dialog is hidden and getAccessToken
 * supplies the listener's AuthResult; on failure the error bundle itself becomes the AuthResult.
 * The listener therefore receives one onResponse either way and must inspect the AuthResult to
 * tell success from failure.
 */
package com.amazon.localregister.android.request.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.RequestListener;

/**
 * Create a new account for the user.
 *
 */
public class RegisterNewUserRequest extends BaseTokenRequest {
    private Activity activity;
    private String email;
    private String password;

    public RegisterNewUserRequest(final Activity activity, final String email, final String password,
            final RequestListener<AuthResult> listener) {
        super(activity, listener);
        this.email = email;
        this.password = password;
        this.activity = activity;
    }

    @Override
    protected void execute() {
        // Register the account with the given credentials
        authorize(activity, email, password);
    }

    private void authorize(final Activity activity, final String email, final String password) {
        if (getUiDelegate() != null) {
            getUiDelegate().showWaitDialog(this);
        }
        // Credentials go under the standard Android AccountManager name and password keys.
        final Bundle data = new Bundle();
        data.putString(AccountManager.KEY_ACCOUNT_NAME, email);
        data.putString(AccountManager.KEY_PASSWORD, password);
        accountManager.registerAccount(activity, data, null,
                new a() {
                    @Override
                    public void onSuccess(Bundle data) {
                        if (getUiDelegate() != null) {
                            getUiDelegate().hideDialog();
                        }
                        // The account id is read only after registration succeeds, and the token
                        // outcome reaches the listener through BaseTokenRequest.
                        getAccessToken(activity, accountManager.getAccount());
                    }

                    @Override
                    public void onError(Bundle data) {
                        if (getUiDelegate() != null) {
                            getUiDelegate().hideDialog();
                        }
                        notifyListener(new AuthResult(data));
                    }
                });
    }

}
