/*
 * Builds an EMV card payment by taking the base payment model from BasePaymentRequest, copying it
 * through JSON into an EmvPaymentRequestModel, and attaching a CardDip built from the cart's card
 * transaction. The copy and the card fields are taken once, in the constructor, so later cart
 * changes do not reach this request's model. getRequestModel then returns that enriched copy
 * instead of the base model.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;
import com.android.volley.Request.Method;

/**
 * Request for EMV (Contact card) payment type.
 */
public final class EmvPaymentRequest extends BasePaymentRequest implements NoProgressModalRequest {
    private EmvPaymentRequestModel requestModel;
    public EmvPaymentRequest(final Context context,
                             final Cart cart,
                             final RequestListener<PaymentResponse> listener) {
        super(context, Method.POST, R.string.emv_payment_path, cart, listener);
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        // Copy the base payment model into an EmvPaymentRequestModel through JSON,
        // then add the card dip data.
        final String json = gson.toJson((BasePaymentRequest.BasePaymentRequestModel) super.getRequestModel());
        // Serializing the base model and reading it back as the subclass copies every serialized
        // base field into the new type without listing them one by one.
        requestModel = gson.fromJson(json, EmvPaymentRequestModel.class);
        // The cart must already hold a card transaction; if this returns null, the next field read
        // throws a NullPointerException.
        final CardTransaction creditCardPayment = cart.getCreditCardPayment();
        requestModel.cardDip = new CardDip();
        requestModel.cardDip.deviceSerialNumber = creditCardPayment.deviceSerial;
        requestModel.cardDip.encryptedCardData = creditCardPayment.encryptedOnlineMessage;
        requestModel.cardDip.keySerialNumber = creditCardPayment.ksn;
    }

    @Override
    protected final Object getRequestModel() {
        // Overriding here makes the body the card-enriched copy rather than the base model it was
        // built from.
        return requestModel;
    }

    /**
     * Model of a CardDip
     */
    private static class CardDip {
        String deviceSerialNumber;
        String firmwareVersion;
        String encryptedCardData;
        String keySerialNumber;
    }

    /**
     * Model of an EMV Payment.
     */
    static class EmvPaymentRequestModel extends BasePaymentRequest.BasePaymentRequestModel {
        CardDip cardDip;

        private EmvPaymentRequestModel() {
        }
    }
}
