/*
 * Card-payment specialisation of the payment error dialogs: it supplies the timeout and
 * bad-response dialogs that BasePaymentErrorHandler.getDialog chooses between. Every dialog it
 * builds offers a retry that restarts the same request, except the non-retryable bad-response one.
 * All but one timeout branch also offer a way back to payment selection. That path goes through
 * cancelPaymentRequest, which cancels a payment already held in the cart and then finishes this
 * activity.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.amazon.localregister.android.PaymentSelectionActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.TransactionsActivity;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.payment.PaymentResponseInterface;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.request.CancelPaymentRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;

final class CardPaymentErrorHandler extends BasePaymentErrorHandler {

    protected CardPaymentErrorHandler(final Activity activity, final BaseRequest request, final ErrorType errorType,
            final BadNetworkResponse badNetworkResponse, final DialogInterface.OnClickListener negativeListener) {
        super(activity, request, errorType, badNetworkResponse, negativeListener);
    }

    @Override
    protected final Dialog showTimeoutDialog() {
        Dialog retDialog;
        // The branch depends only on what isSignatureRequired returns for a null response, since
        // no response is passed in. The first branch sends the user to the transactions list, the
        // second to payment selection; both offer a retry.
        if (AppUtils.isSignatureRequired((PaymentResponseInterface) null)) {
            retDialog = Dialogs.createResourceTwoButtonDialog(activity, R.string.there_was_a_problem_processing_this_transaction,
                    R.string.please_check_your_transaction_state_in_transactions_before_retrying, R.string.transactions, R.string.retry,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The transactions screen opens and this activity closes; no cancel
                            // request is sent on this path, unlike the other-payment buttons.
                            TransactionsActivity.launch(activity);
                            activity.finish();
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry restarts the same request object rather than building a new
                            // one, so it carries the parameters of the failed call.
                            request.start();
                        }
                    });
        } else {
            retDialog = Dialogs.createResourceTwoButtonDialog(activity, R.string.there_was_a_problem_processing_this_transaction,
                    R.string.failed_transaction_with_signature, R.string.other_payment, R.string.retry,
                    new DialogInterface.OnClickListener()
                        {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            PaymentSelectionActivity.start(activity);
                            // Payment selection is started first, then cancelPaymentRequest
                            // finishes this activity.
                            cancelPaymentRequest();
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.start();
                        }
                    });
        }
        return retDialog;
    }

    @Override
    protected final Dialog showBadResponseDialog() {
        Dialog dialog;
        // Retryable responses get two buttons, other payment and retry; non-retryable ones offer
        // only other payment. The text comes from getErrorMessage, so its generic fallback also
        // follows isRetryable.
        if (badNetworkResponse.isRetryable()) {
            dialog = Dialogs.createTwoButtonDialog(activity, activity.getString(R.string.error), getErrorMessage(), R.string.other_payment, R.string.retry,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            PaymentSelectionActivity.start(activity);
                            cancelPaymentRequest();
                        }
                    },
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.start();
                        }
                    });
        } else {
            dialog = Dialogs.createDialogWithButton(activity, activity.getString(R.string.error), getErrorMessage(), R.string.other_payment, new DialogInterface
                    .OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            PaymentSelectionActivity.start(activity);
                            cancelPaymentRequest();
                        }
                    });
        }

        return dialog;
    }

    /**
     * A cancel request is sent only when the cart singleton holds a payment response, so nothing
     * is cancelled when no payment was created. The activity is finished in both cases.
     */
    final void cancelPaymentRequest() {
        if (Cart.getInstance().getPaymentResponse() != null) {
            (new CancelPaymentRequest(activity, null)).start();
        }
        activity.finish();
    }


}
