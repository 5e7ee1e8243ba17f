/*
 * Handles errors of EMV card authorization requests by overriding the timeout and bad-response
 * hooks of BasePaymentErrorHandler. Both the bad-response dialog and the sale cancellation are
 * delegated to the hosting activity, which must be an EMVAuthorizeActivity, since any other
 * activity makes the casts throw ClassCastException. The timeout dialog offers Retry, which
 * restarts the same request, or Cancel Sale, which cancels the card operation with the
 * ONLINE_CANCEL reader state.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.amazon.cardreader.android.ReaderState;
import com.amazon.localregister.android.EMVAuthorizeActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.util.Dialogs;

final class EmvAuthErrorHandler extends BasePaymentErrorHandler {

    protected EmvAuthErrorHandler(Activity activity, BaseRequest request, ErrorType errorType, BadNetworkResponse error, OnClickListener negativeListener) {
        super(activity, request, errorType, error, negativeListener);
    }

    @Override
    protected final Dialog showTimeoutDialog() {
        return Dialogs.createResourceTwoButtonDialog(activity, R.string.emv_transaction_timeout,
                R.string.emv_transaction_timeout_message, R.string.retry, R.string.cancel_sale,
                new DialogInterface.OnClickListener() {

                    // Calls request.start() directly, so an override of retryRequest does not
                    // apply to this button.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry
                        request.start();
                    }
                }, new DialogInterface.OnClickListener() {

                    // The enum name of the reader state, here the text ONLINE_CANCEL, is what
                    // reaches the activity.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel Sale
                        cancelEmvSale(ReaderState.ONLINE_CANCEL);
                    }
                });
    }

    @Override
    protected final Dialog showBadResponseDialog() {
        // The activity builds this dialog from the request and the stored bad response, so its
        // content is decided there.
        return ((EMVAuthorizeActivity)activity).showRequestError(request, badNetworkResponse);
    }

    /**
     * Cancels the EMV transaction.
     *
     * @param online
     *          Reader state whose name is passed on to the activity.
     */
    final void cancelEmvSale(ReaderState online) {
        ((EMVAuthorizeActivity)activity).cancelCardOperation(online.name());
    }


}
