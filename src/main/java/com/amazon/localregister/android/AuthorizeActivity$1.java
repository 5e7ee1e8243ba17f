package com.amazon.localregister.android;

import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.util.AppUtils;

final class AuthorizeActivity$1 implements Runnable {

    final AuthorizeActivity activity;

    AuthorizeActivity$1(final AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs after the approved animation and picks the screen from the payment response.
        if(AppUtils.isSignatureRequired(Cart.getInstance().getPaymentResponse())) {
            SignatureActivity.start(activity.context);
        } else {
            AppUtils.openReceiptOptions(activity.context, false);
        }
        // Finishing removes this screen from the back stack.
        activity.finish();
    }
}
