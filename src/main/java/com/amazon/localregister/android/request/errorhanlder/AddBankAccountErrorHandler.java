/*
 * Turns a failed add-bank-account call into a dialog, but only for server errors whose error code
 * is one of three known values; every other case yields null. getDialog overrides the
 * NetworkErrorHandler hook. It picks the title and message from the error code, then picks the
 * dialog kind from errorType: a retry dialog for retryable errors, or a message dialog wired to
 * the inherited negativeListener otherwise.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.util.Dialogs;

final class AddBankAccountErrorHandler extends NetworkErrorHandler {

    protected AddBankAccountErrorHandler(final Activity activity, final BaseRequest request, final ErrorType errorType,
            final BadNetworkResponse badNetworkResponse, final DialogInterface.OnClickListener negativeListener) {
        super(activity, request, errorType, badNetworkResponse, negativeListener);
    }

    @Override
    protected final Dialog getDialog() {
        Dialog retDialog = null;
        // Timeout, no-connection and any other error types skip straight to the null return, so no
        // dialog is built here for them.
        if (errorType == ErrorType.ServerError || errorType == ErrorType.ServerErrorRetryable) {
            String title = null;
            String message = null;
            if ("BANK_ACCOUNT_VALIDATION_FAILED".equals(badNetworkResponse.getErrorCode())) {
                title = activity.getString(R.string.there_was_an_error_with_the_bank_account_info_entered);
                message = activity.getString(R.string.confirm_you_routing_and_account_numbers);
            } else if ("BANK_ACCOUNT_DUPLICATE".equals(badNetworkResponse.getErrorCode())) {
                title = activity.getString(R.string.bank_account_already_linked);
                message = activity.getString(R.string.this_bank_account_has_already_been_added_and_verified);
            } else if ("VALIDATION_ERROR".equals(badNetworkResponse.getErrorCode())) {
                title = activity.getString(R.string.there_was_a_problem_adding_your_bank_account);
                message = badNetworkResponse.getUserErrorMessage();
            }

            // A null message means either the code was not one of the three, or the server sent no
            // user text for VALIDATION_ERROR; in both cases no dialog is built and null is
            // returned.
            if (message != null) {
                if (TextUtils.isEmpty(title)) {
                    title = activity.getString(R.string.error_title_error);
                }
                // The outer check already limits errorType to these two values, so exactly one of
                // the branches runs.
                if (errorType == ErrorType.ServerErrorRetryable) {
                    retDialog = showRetryDialog(activity, title, message);
                } else if (errorType == ErrorType.ServerError) {
                    retDialog = Dialogs.createMessageDialog(activity, title, message, negativeListener);
                }
            }
        }

        return retDialog;
    }

}
