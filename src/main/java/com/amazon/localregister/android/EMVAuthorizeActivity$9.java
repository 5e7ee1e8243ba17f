package com.amazon.localregister.android;

import android.content.DialogInterface;

import com.amazon.cardreader.android.ReaderState;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.BadPaymentResponse;

/**
 * Receipt options after a decline. The bad response becomes the cart's payment result before
 * cancelling, so the receipt screen has the declined outcome.
 */
final class EMVAuthorizeActivity$9
    implements DialogInterface.OnClickListener
{
    final EMVAuthorizeActivity activity;
    final BadPaymentResponse response;

    EMVAuthorizeActivity$9(EMVAuthorizeActivity activity, BadPaymentResponse response)
    {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        activity.finishTarget = PaymentFlowType.RECEIPT;
        Cart.getInstance().setPaymentResult(response);
        activity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
    }
}
