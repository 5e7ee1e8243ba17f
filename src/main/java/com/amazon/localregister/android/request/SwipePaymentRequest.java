/*
 * Sends a card payment captured from a swipe. The constructor starts from the payment model built
 * by BasePaymentRequest and copies it via a Gson JSON round trip into SwipePaymentRequestModel. It
 * then adds swipe data taken from the cart's card transaction: reader and key serial numbers,
 * track flags, encrypted tracks, a cardholder name parsed from masked track 1, and a "Dipped"
 * marker when cart.iccUsed() is true.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.util.List;

public final class SwipePaymentRequest extends BasePaymentRequest implements NoProgressModalRequest {

    static class CardSwipe {
        String deviceSerialNumber;
        String keySerialNumber;
        String status;
        List<String> encryptedTrackData;
        String cardholderName;
        String fallbackFromCaptureSource;
    }

    /**
     * Gson reaches this private constructor reflectively during the model copy.
     */
    static class SwipePaymentRequestModel extends BasePaymentRequestModel {
        CardSwipe cardSwipe;

        private SwipePaymentRequestModel() {}
    }

    private SwipePaymentRequestModel requestModel;

    public SwipePaymentRequest(Context context,
                               Cart cart,
                               RequestListener<PaymentResponse> listener) {
        super(context, 1, R.string.swipe_payment_path, cart, listener);
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        requestModel = gson.fromJson(
                gson.toJson((BasePaymentRequestModel) super.getRequestModel()),
                SwipePaymentRequestModel.class);
        // The cart must already hold a card transaction, since a null one throws on the next field
        // reads.
        final CardTransaction creditCardPayment = cart.getCreditCardPayment();
        requestModel.cardSwipe = new CardSwipe();
        requestModel.cardSwipe.deviceSerialNumber = creditCardPayment.deviceSerial;
        requestModel.cardSwipe.keySerialNumber = creditCardPayment.ksn;
        requestModel.cardSwipe.status = creditCardPayment.trackFlags;
        requestModel.cardSwipe.encryptedTrackData = creditCardPayment.tracks;
        requestModel.cardSwipe.cardholderName = getCardholderName(creditCardPayment.maskedTracks);
        requestModel.cardSwipe.fallbackFromCaptureSource = cart.iccUsed() ? "Dipped" : null;
    }

    /**
     * The name field of masked track 1 ("%B<number>^<SURNAME/FIRST>^<expiry>..."), or null when
     * the read has no masked tracks or track 1 has no name field.
     */
    private static String getCardholderName(final List<String> maskedTracks) {
        if (maskedTracks == null || maskedTracks.isEmpty()) {
            return null;
        }
        // For "%B1234^NAME/GIVEN ^2512" the split yields three fields and the name is "NAME/GIVEN"
        // after the trim. A track with fewer than two carets returns null.
        final String[] fields = maskedTracks.get(0).split("\\^");
        return fields.length > 2 ? fields[1].trim() : null;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }
}
