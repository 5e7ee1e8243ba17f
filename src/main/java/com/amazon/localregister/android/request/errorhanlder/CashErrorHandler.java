/*
 * Cash-payment version of the payment error dialogs. A timeout produces no dialog at all. A bad
 * response produces an error dialog whose text comes from getErrorMessage, with a retry button
 * only when the response is retryable.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.util.Dialogs;

public final class CashErrorHandler extends BasePaymentErrorHandler {

    protected CashErrorHandler(final Activity activity, final BaseRequest request, final ErrorType errorType,
            final BadNetworkResponse badNetworkResponse, final DialogInterface.OnClickListener negativeListener) {
        super(activity, request, errorType, badNetworkResponse, negativeListener);
    }

    @Override
    protected final Dialog showTimeoutDialog() {
        // Returning null means a Timeout on a cash request gets no dialog from getDialog.
        return null;
    }

    @Override
    protected final Dialog showBadResponseDialog() {
        Dialog dialog;
        if (badNetworkResponse.isRetryable()) {
            // The cancel button gets a null listener, so pressing it runs no code of this class;
            // only retry does work, restarting the same request object.
            dialog = Dialogs.createTwoButtonDialog(activity, activity.getString(R.string.error), getErrorMessage(), R.string.cancel, R.string.retry, null,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.start();
                        }
                    });
        } else {
            dialog = Dialogs.createDialogWithButton(activity, activity.getString(R.string.error), getErrorMessage(), R.string.cancel, null);
        }
        return dialog;
    }

}
