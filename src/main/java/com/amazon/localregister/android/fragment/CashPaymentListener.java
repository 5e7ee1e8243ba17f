/*
 * Handles the result of a cash payment request for a CashFragment. A non-null PaymentResponse is
 * stored on the fragment's cart and the receipt options screen is opened; a null result does
 * nothing; an error re-enables the fragment's controls.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppUtils;

final class CashPaymentListener extends SimpleRequestListener {
    final CashFragment fragment;

    private CashPaymentListener(CashFragment fragment) {
        this.fragment = fragment;
    }

    CashPaymentListener(CashFragment fragment, byte marker) {
        this(fragment);
    }

    @Override
    public final void onResponse(Object result) {
        PaymentResponse r = (PaymentResponse) result;
        if (r != null) {
            fragment.cart.setPaymentResult(r);
            AppUtils.openReceiptOptions(fragment.context, false);
        }
    }

    @Override
    public final void onError() {
        CashFragment.enableControls(fragment);
    }
}
