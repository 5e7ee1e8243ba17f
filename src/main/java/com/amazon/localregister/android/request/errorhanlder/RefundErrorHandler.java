/*
 * Builds the dialogs shown when a refund request fails. It supplies the timeout and bad-response
 * variants that BasePaymentErrorHandler asks for. A timeout builds no dialog. A bad response gets
 * a Cancel/Retry dialog when the server marks it retryable, and a Cancel-only dialog otherwise.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.util.Dialogs;

public final class RefundErrorHandler extends BasePaymentErrorHandler {

    protected RefundErrorHandler(Activity activity,
                                 BaseRequest request,
                                 BaseRequest.ErrorType errorType,
                                 BadNetworkResponse badNetworkResponse,
                                 OnClickListener defaultCancelListener) {
        super(activity, request, errorType, badNetworkResponse, defaultCancelListener);
    }

    @Override
    protected final Dialog showTimeoutDialog() {
        // No timeout dialog is built for refunds, so this returns null.
        return null;
    }

    @Override
    protected final Dialog showBadResponseDialog() {
        // Retryable responses get a second button that reruns the request; for other responses
        // Cancel is the only choice.
        if (badNetworkResponse.isRetryable()) {
            return Dialogs.createTwoButtonDialog(activity,
                    activity.getString(R.string.error),
                    getErrorMessage(),
                    R.string.cancel,
                    R.string.retry,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same request object is started again, so the retry resends the
                            // refund with the parameters it was built with.
                            request.start();
                        }
                    });
        } else {
            return Dialogs.createDialogWithButton(activity,
                    activity.getString(R.string.error),
                    getErrorMessage(),
                    R.string.cancel,
                    null);
        }

    }
}
