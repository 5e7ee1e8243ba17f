package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.CashPayment;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;
import com.android.volley.Request.Method;

/**
 * Request for cash payment type.
 */
public final class CashPaymentRequest extends BasePaymentRequest {
    private CashPaymentRequestModel requestModel;

    public CashPaymentRequest(final Context context,
                              final Cart cart,
                              final RequestListener<PaymentResponse> listener) {
        super(context, Method.POST, R.string.cash_payment_path, cart, listener);
        // The model is built once here, so cart changes made after construction are not sent.
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        // Copy the base payment model into a CashPaymentRequestModel through JSON,
        // then add the cash and change fields.
        String json = gson.toJson((BasePaymentRequest.BasePaymentRequestModel) super.getRequestModel());
        requestModel = gson.fromJson(json, CashPaymentRequestModel.class);
        // The cart must already hold a cash payment; a null one throws here.
        CashPayment cashPayment = cart.getCashPayment();
        requestModel.cashTendered = cashPayment.getCashTendered();
        requestModel.changeReturned = cashPayment.getChangeReturned();
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    /**
     * Model of a Cash Payment.
     */
    static class CashPaymentRequestModel extends BasePaymentRequest.BasePaymentRequestModel {
        /**
         * The money given to us by the customer
         */
        Money cashTendered;
        /**
         * The change we returned to the customer
         */
        Money changeReturned;

        /**
         * Private so only this file creates it directly; Gson still instantiates it through
         * reflection.
         */
        private CashPaymentRequestModel() {
        }
    }
}
