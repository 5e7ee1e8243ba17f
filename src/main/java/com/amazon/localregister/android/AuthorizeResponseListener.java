/*
 * Reacts to the authorize request made for AuthorizeActivity. Start runs the activity's progress
 * ring. Success counts the transaction in the rate-me state, shows the approved text, stores the
 * payment in the Cart singleton and calls showApproved. An error only cancels the ring.
 */
package com.amazon.localregister.android;

import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.model.tracking.RateMeState;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppStatePrefs;

final class AuthorizeResponseListener extends SimpleRequestListener {
    final AuthorizeActivity activity;

    AuthorizeResponseListener(final AuthorizeActivity activity) {
        this.activity = activity;
    }

    AuthorizeResponseListener(final AuthorizeActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public void onStart() {
        // 30000 ms is 30 seconds.
        activity.circleProgress.setDuration(30000L);
        activity.circleProgress.startAnimation();
    }

    @Override
    public void onResponse(final Object result) {
        final PaymentResponse response = (PaymentResponse) result;
        // This is a read, increment and save cycle: the new count reaches storage only through
        // saveRateMeState.
        final RateMeState rateMeState = AppStatePrefs.getRateMeState(activity.context);
        rateMeState.incrementTransactionsCount();
        AppStatePrefs.saveRateMeState(activity.context, rateMeState);
        activity.statusView.setText(activity.getString(R.string.approved));
        Cart.getInstance().setPaymentResult(response);
        activity.showApproved();
    }

    @Override
    public void onError() {
        activity.circleProgress.cancelAnimation();
    }
}
