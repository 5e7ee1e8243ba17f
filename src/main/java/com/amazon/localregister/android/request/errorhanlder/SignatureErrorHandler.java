/*
 * Builds the error dialogs for a payment that fails at the signature step. Each dialog offers
 * Retry, Cancel Sale or both. On a timeout, Retry restarts the same request, and Cancel Sale opens
 * the transactions list and closes the current activity. On a bad response, Retry appears only
 * when the response is retryable, and Cancel Sale runs cancelSignature. cancelSignature cancels a
 * recorded payment when the shared cart holds one. It then opens receipt options or the
 * sale-cancelled screen, depending on whether a printer preference is stored.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.SaleCancelledActivity;
import com.amazon.localregister.android.TransactionsActivity;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.CancelPaymentRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;

/**
 * Package-private, so these handlers can only be created from within this package.
 */
final class SignatureErrorHandler extends BasePaymentErrorHandler {
    protected SignatureErrorHandler(Activity activity, BaseRequest request, BaseRequest.ErrorType errorType,
                                    BadNetworkResponse badNetworkResponse, OnClickListener defaultCancelListener) {
        super(activity, request, errorType, badNetworkResponse, defaultCancelListener);
    }

    @Override
    protected final Dialog showTimeoutDialog() {
        return Dialogs.createResourceTwoButtonDialog(activity,
                R.string.there_was_a_problem_processing_this_transaction,
                R.string.failed_transaction_with_signature,
                R.string.retry,
                R.string.cancel_sale,
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.start();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The timeout path only navigates away; unlike the bad-response path it
                        // sends no cancel-payment request and does not check the cart.
                        TransactionsActivity.launch(activity);
                        // The transactions screen is launched from this activity before the
                        // activity is finished.
                        activity.finish();
                    }
                });
    }

    @Override
    protected final Dialog showBadResponseDialog() {
        // Both dialogs below lead to cancelSignature on cancel; only the retryable case also
        // offers restarting the request.
        if (badNetworkResponse.isRetryable()) {
            return Dialogs.createResourceTwoButtonDialog(activity,
                    R.string.there_was_a_problem_processing_this_transaction,
                    R.string.failed_transaction_with_signature,
                    R.string.retry,
                    R.string.cancel_sale,
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.start();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelSignature();
                        }
                    });
        } else {
            // A non-retryable response leaves cancelling the sale as the only button.
            return Dialogs.createDialogFromResources(activity,
                    R.string.there_was_a_problem_processing_this_transaction,
                    R.string.failed_transaction_with_signature,
                    R.string.cancel_sale,
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelSignature();
                        }
                    });
        }
    }

    /**
     * Ends the sale after a failed signature payment. It sends a cancel only if the cart holds a
     * payment response, then picks the next screen and finishes the activity.
     */
    final void cancelSignature() {
        if (Cart.getInstance().getPaymentResponse() != null) {
            // The cancel request has a null listener, and this method neither waits for it nor
            // checks its outcome before navigating on.
            CancelPaymentRequest cancelRequest = new CancelPaymentRequest(activity, null);
            cancelRequest.start();
        }
        // contains checks only that the printer key is present, whatever value is stored under it.
        if (AppPreferences.getInstance(activity).contains(PreferenceKey.Printer)) {
            AppUtils.openReceiptOptions(activity, true);
        } else {
            SaleCancelledActivity.startSaleCancelledActivity(activity);
        }
        // Runs on both branches, so the current activity always closes after the next screen is
        // started.
        activity.finish();
    }
}
