/*
 * Opens the account manager's web create-account screen and reports whether the user created an
 * account, failed or cancelled. execute assembles the UI options bundle, signs out any current
 * account through SignoutRequest, and only then calls showCreateAccountUI. The registration
 * callback maps the outcome onto CreateAccountResult and posts it with notifyListener.
 */
package com.amazon.localregister.android.request.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.identity.auth.device.api.MAPAccountManager.AuthPortalActivityUIOptions.ProgressBarState;
import com.amazon.identity.auth.device.api.MAPAccountManager.AuthPortalActivityUIOptions.ScreenPosition;
import com.amazon.identity.auth.device.api.MAPAccountManager.RegistrationError;
import com.amazon.identity.auth.device.api.SigninOption;
import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.request.SimpleRequestListener;

/**
 * Launch the Create Account UI
 */
public final class CreateAccountRequest extends BaseAuthenticationRequest<CreateAccountRequest.CreateAccountResult> {

    /**
     * Kept apart from the inherited context because registerAccountWithUI needs an Activity to
     * launch its screen.
     */
    private Activity activity;

    public CreateAccountRequest(final Activity activity, final RequestListener<CreateAccountResult> listener) {
        super(activity, listener);
        this.activity = activity;
    }

    @Override
    protected final void execute() {
        // Declared final because the signout listener below captures it and uses it later.
        final Bundle uiOptions = new Bundle();
        Bundle requestParams = new Bundle();

        // Request parameters passed to the auth portal page
        requestParams.putString("pageId", "amzn_device_common_light");
        requestParams.putString("openid.assoc_handle", "amzn_device_na");
        uiOptions.putBundle("com.amazon.identity.ap.request.parameters", requestParams);
        uiOptions.putSerializable("progressbar_state", ProgressBarState.SPINNER_MEDIUM);
        uiOptions.putSerializable("progressbar_position", ScreenPosition.CENTER_CENTER);

        // Sign out an existing account before launching the create account UI
        if (!TextUtils.isEmpty(accountManager.getAccount())) {
            // Only onResponse is overridden, so the create-account screen opens after signout
            // whether it reported true or false. When the signout's network check fails, it calls
            // onError instead and this override is not reached.
            final SignoutRequest signoutRequest =
                    new SignoutRequest(context, new SimpleRequestListener<Boolean>() {
                        @Override public void onResponse(Boolean b) {
                            showCreateAccountUI(uiOptions);
                        }
                    });
            signoutRequest.start();
        } else {
            showCreateAccountUI(uiOptions);
        }
    }

    final void showCreateAccountUI(final Bundle uiOptions) {
        accountManager.registerAccountWithUI(activity, SigninOption.WebviewCreateAccount,
                uiOptions, new a() {

            @Override
            public void onSuccess(final Bundle result) {
                notifyListener(CreateAccountResult.Created);
            }

            @Override
            public void onError(final Bundle result) {
                // A registration failure with error code 4 is reported as a cancellation
                final int errorCode = result.getInt("com.amazon.dcp.sso.ErrorCode", -1);
                if (errorCode == RegistrationError.REGISTER_FAILED.value() &&
                        result.getInt("errorCode") == 4) {
                    notifyListener(CreateAccountResult.Cancelled);
                } else {
                    notifyListener(CreateAccountResult.Failed);
                }
            }
        });
    }

    public enum CreateAccountResult {
        Created,        // account was successfully created by user
        Failed,         // an error occurred while creating the account
        Cancelled       // the user cancelled the request
    }

}
