/*
 * Receives the outcome of a micro-deposit initiation request. A true response starts a fresh bank
 * account list request whose result rebinds the row through BankAccountsRefreshListener. A false
 * response does nothing, and a request error shows a failure toast.
 */
package com.amazon.localregister.android.view;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.request.liability.BankAccountsRequest;
import com.amazon.localregister.android.util.AppUtils;

final class InitiateVerificationResponseListener extends RequestListener {
    final InitiateVerificationClickListener parent;

    InitiateVerificationResponseListener(InitiateVerificationClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResponse(Object response) {
        if ((Boolean) response) {
            new BankAccountsRequest(parent.view.context,
                    new BankAccountsRefreshListener(parent.view, parent.account)).start();
        }
    }

    @Override
    public final void onError() {
        AppUtils.showImageToast(parent.view.context,
                parent.view.context.getString(R.string.verification_initiation_failed), -1);
    }
}
