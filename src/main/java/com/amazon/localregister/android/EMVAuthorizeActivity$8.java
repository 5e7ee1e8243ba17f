package com.amazon.localregister.android;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.request.EmvPaymentRequest;

/**
 * Runs after the progress reset delay. The card data must be on the cart before the request is
 * built, because the request takes the cart.
 */
final class EMVAuthorizeActivity$8
    implements Runnable
{
    final CardTransaction cardPayment;
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$8(EMVAuthorizeActivity activity, CardTransaction cardPayment)
    {
        this.activity = activity;
        this.cardPayment = cardPayment;
    }

    @Override
    public final void run()
    {
        Cart cart = Cart.getInstance();
        cart.setCreditCardPayment(cardPayment);
        EmvPaymentRequest paymentRequest = new EmvPaymentRequest(activity.context, cart, new EmvAuthorizeResponseListener(activity));
        paymentRequest.start();
    }
}
