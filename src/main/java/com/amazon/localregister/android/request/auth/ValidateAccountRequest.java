/*
 * Checks a password against the account currently registered on the device. execute calls
 * validate, which sends the account id and password to MAPAccountManager's confirm-credentials
 * sign-in. The ValidationCallback turns the outcome into true or false. The result reaches the
 * listener through notifyListener, so it is posted to the main thread.
 */
package com.amazon.localregister.android.request.auth;

import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.request.RequestListener;

public final class ValidateAccountRequest extends BaseAuthenticationRequest<Boolean> {
    private String password;
    private Activity activity;

    public ValidateAccountRequest(final Activity activity, final String password,
            final RequestListener<Boolean> listener) {
        super(activity, listener);
        this.password = password;
        this.activity = activity;
    }

    @Override
    protected final void execute() {
        validate(activity, password, new ValidationCallback() {
            @Override
            public void onComplete(Boolean isValid) {
                notifyListener(isValid);
            }
        });
    }

    private void validate(final Activity activity, final String password, final ValidationCallback callback) {
        final Bundle data = new Bundle();
        // The account id is read from getAccount at call time.
        data.putString("com.amazon.dcp.sso.property.account.acctId", accountManager.getAccount());
        data.putString(AccountManager.KEY_PASSWORD, password);

        accountManager.authenticateAccount(activity, SigninOption.WebviewConfirmCredentials, data, null,
                new a() {
                    @Override
                    public void onError(Bundle data) {
                        // Any error is reported as false, whatever its bundle holds.
                        callback.onComplete(false);
                    }
                    @Override
                    public void onSuccess(Bundle data) {
                        callback.onComplete(true);
                    }
                });
    }

    /**
     * Used only by execute to carry the outcome from validate back to notifyListener.
     */
    interface ValidationCallback {
        void onComplete(Boolean isValid);
    }
}
