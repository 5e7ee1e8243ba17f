/*
 * Handles an authentication response for AuthFragment. The owner judges the AuthResult; success
 * goes on to load account info, and failure only hides the loading dialog.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.SimpleRequestListener;

public final class AuthResponseListener extends SimpleRequestListener {
    final AuthFragment owner;
    /**
     * Passed unchanged to both handleAuthResult and loadAccountInfo, so both steps see the same
     * choice.
     */
    private boolean openOnSuccess;

    @Override
    public void onResponse(Object authResultObj) {
        AuthResult authResult = (AuthResult) authResultObj;

        if (owner.handleAuthResult(authResult, openOnSuccess)) {
            owner.loadAccountInfo(openOnSuccess);
        } else {
            owner.hideLoadingDialog();
        }
    }

    public AuthResponseListener(AuthFragment owner, boolean openOnSuccess) {
        super();
        this.owner = owner;
        this.openOnSuccess = openOnSuccess;
    }
}
