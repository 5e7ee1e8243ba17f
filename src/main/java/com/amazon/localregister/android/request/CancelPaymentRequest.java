package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.android.volley.Request.Method;

/**
 * A request to cancel the payment of the current cart.
 */

public final class CancelPaymentRequest extends BaseSpindleRequest<Boolean> implements
    NoErrorModalRequest, NoProgressModalRequest {

    public CancelPaymentRequest(final Context context, final RequestListener<Boolean> listener) {
        super(context, Method.POST, R.string.cancel_payment_path, listener, Boolean.class);
    }

    /**
     * Reads the cart singleton when the model is requested, not at construction, so the cart must
     * still hold a payment response then; a null one throws here.
     */
    @Override
    protected final Object getRequestModel() {
        final CancelPaymentRequestModel cancelPaymentRequestModel = new CancelPaymentRequestModel();
        Cart cart = Cart.getInstance();
        cancelPaymentRequestModel.consumerTransactionId = cart.getPaymentResponse().getConsumerTransactionId();
        cancelPaymentRequestModel.paymentsTransactionId = cart.getPaymentResponse().getTransactionId();
        fillDeviceInfo(cancelPaymentRequestModel);
        return cancelPaymentRequestModel;
    }

    /**
     * The response body is ignored; any result that reaches this method is reported as true.
     */
    @Override
    protected final Boolean getResult(final String responseData) {
        return true;
    }

    /**
     * Model of a Cancel Payment Request.
     * The device info is filled in by fillDeviceInfo.
     */
    private static class CancelPaymentRequestModel extends BaseNetworkRequest.BaseNetworkRequestModel {
        /**
         * The consumer-facing ID of the transaction
         */
        String consumerTransactionId;
        /**
         * The transaction ID of the payment
         */
        String paymentsTransactionId;
    }
}
