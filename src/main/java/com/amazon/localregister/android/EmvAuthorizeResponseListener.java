/*
 * Handles the authorize request for EMVAuthorizeActivity. On start it runs the activity's
 * progress. On success it increments the stored rate-me transaction count, puts the payment into
 * the Cart singleton and passes the issuer response to the card reader through CardReaderManager.
 * Unlike AuthorizeResponseListener, it sets no status text and opens no approved screen.
 */
package com.amazon.localregister.android;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.model.tracking.RateMeState;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppStatePrefs;

final class EmvAuthorizeResponseListener extends SimpleRequestListener {
    final EMVAuthorizeActivity activity;

    EmvAuthorizeResponseListener(final EMVAuthorizeActivity activity) {
        this.activity = activity;
    }

    EmvAuthorizeResponseListener(final EMVAuthorizeActivity activity, final byte unused) {
        this(activity);
    }

    @Override
    public void onStart() {
        activity.startProgress();
    }

    @Override
    public void onResponse(final Object result) {
        final PaymentResponse response = (PaymentResponse) result;
        RateMeState rateMeState = AppStatePrefs.getRateMeState(activity.context);
        rateMeState.incrementTransactionsCount();
        AppStatePrefs.saveRateMeState(activity.context, rateMeState);
        // The cart receives the result before the reader call, so the payment is already stored if
        // that call throws.
        Cart.getInstance().setPaymentResult(response);
        CardReaderManager.getInstance(activity.context)
                .configureBbpos(response.getIssuerResponse());
    }

    @Override
    public void onError() {
        // Failure only stops the progress ring; the error dialog comes from the request's handler.
        activity.circularProgress.cancelAnimation();
    }
}
