/*
 * Base for fragments that run the sign-in chain. handleAuthResult checks whether a token arrived.
 * If it did not, it either asks for a token again or hands the failure to the subclass through
 * onAuthResult. onMerchantActive starts a profile request whose listener chains to a features
 * request and then to a bank accounts request, each listener holding this fragment as owner and
 * carrying fromLogin along.
 */
package com.amazon.localregister.android.fragment;

import android.text.TextUtils;

import com.amazon.localregister.android.application.MainApplication;
import com.amazon.localregister.android.request.AccountInfoRequest;
import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.GetProfileRequest;
import com.amazon.localregister.android.request.auth.GetAccessTokenRequest;
import com.amazon.localregister.android.util.ErrorCode;

public abstract class AuthFragment extends BaseFragment {

    void onMerchantActive(final boolean fromLogin) {
        new GetProfileRequest(context, new UserProfileListener(this, fromLogin)).start();
    }

    /**
     * Returns true only when the result carries a non-empty token. An ACCOUNT_ALREADY_EXISTS error
     * starts a fresh GetAccessTokenRequest and returns false. Any other empty-token result goes to
     * onAuthResult and also returns false, so false does not by itself mean the subclass saw an
     * error.
     */
    protected boolean handleAuthResult(final AuthResult result, final boolean fromLogin) {
        final boolean isSuccess;
        if (!TextUtils.isEmpty(result.getToken())) {
            isSuccess = true;
        } else {
            // Check if account already exists, make new request
            if (result.getErrorCode() == ErrorCode.ACCOUNT_ALREADY_EXISTS.code) {
                new GetAccessTokenRequest(context, new AuthResponseListener(this, fromLogin)).start();
                isSuccess = false;
            } else {
                onAuthResult(result);
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    protected final void hideLoadingDialog() {
        // The UI delegate on the application may be null, so the dialog is hidden only when it
        // exists.
        if (((MainApplication) context.getApplicationContext()).uiDelegate != null) {
            ((MainApplication) context.getApplicationContext()).uiDelegate.hideDialog();
        }
    }

    /**
     * The account info response goes to a MerchantLoginListener that receives the same fromLogin
     * flag.
     */
    protected final void loadAccountInfo(final boolean fromLogin) {
        new AccountInfoRequest(context, new MerchantLoginListener(this, fromLogin)).start();
    }

    protected abstract void onAuthResult(AuthResult result);
}
