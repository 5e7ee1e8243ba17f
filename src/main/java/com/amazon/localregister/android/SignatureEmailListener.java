/*
 * Reacts to a signature email request for SignatureActivity. Any non-null Boolean result, true or
 * false, opens the receipt options with false, and a null result does nothing.
 */
package com.amazon.localregister.android;

import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppUtils;

final class SignatureEmailListener extends SimpleRequestListener {
    final SignatureActivity activity;

    SignatureEmailListener(SignatureActivity signatureActivity) {
        activity = signatureActivity;
    }

    SignatureEmailListener(SignatureActivity activity, byte b) {
        this(activity);
    }

    @Override
    public final void onResponse(Object obj) {
        Boolean valueOf = (Boolean) obj;
        if (valueOf != null) {
            AppUtils.openReceiptOptions(activity.context, false);
        }
    }
}
