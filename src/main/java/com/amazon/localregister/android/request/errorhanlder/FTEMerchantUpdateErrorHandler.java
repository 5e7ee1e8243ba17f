/*
 * Builds error dialogs for first-time merchant update requests, covering only timeouts and server
 * errors. For timeouts and retryable server errors, Retry restarts the request through
 * retryRequest and Cancel runs the negative listener. For a non-retryable server error, the OK
 * button runs that same listener. When built by NetworkErrorHandler.getErrorHandler, that listener
 * restarts MainActivity and finishes the current activity. Any other error type, such as
 * NoInternet or AirplaneMode, leaves getDialog returning null, so NetworkErrorHandler.showDialog
 * falls back to a DefaultNetworkErrorHandler with the same arguments, including this listener.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.util.Dialogs;

/**
 * Handles errors of first time merchant update requests.
 */
final class FTEMerchantUpdateErrorHandler extends NetworkErrorHandler {

    protected FTEMerchantUpdateErrorHandler(Activity activity, BaseRequest request, ErrorType errorType, BadNetworkResponse error, OnClickListener negativeListener) {
        super(activity, request, errorType, error, negativeListener);
    }

    @Override
    protected final Dialog getDialog() {

        Dialog dialog = null;

        switch( errorType ) {
            case Timeout:
                // Timeouts and retryable server errors share the message and buttons; only the
                // title differs.
                dialog = Dialogs.createResourceTwoButtonDialog(activity, R.string.error_title_timeout, R.string.make_sure_you_are_connected_to_internet_and_try_again, R.string.retry, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        retryRequest();
                    }
                }, negativeListener);
                break;

            case ServerErrorRetryable:
                dialog = Dialogs.createResourceTwoButtonDialog(activity, R.string.there_was_a_problem_saving_your_settings, R.string.make_sure_you_are_connected_to_internet_and_try_again, R.string.retry, R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                retryRequest();
                            }
                        }, negativeListener);
                break;

            case ServerError:
                // A non-retryable error has only an OK button, and it runs negativeListener, so OK
                // takes the same exit path as Cancel in the other cases.
                dialog = Dialogs.createDialogFromResources(activity, R.string.error,
                        R.string.error_bad_response_not_retryable, android.R.string.ok, negativeListener);
                break;

            // Returning null here hands the error to the default handler inside showDialog.
            default:
                break;

        }

        return dialog;
    }

}
