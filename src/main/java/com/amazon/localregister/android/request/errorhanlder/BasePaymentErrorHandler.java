/*
 * Shared dialog logic for payment request failures, which subclasses refine by supplying the
 * timeout and bad-response dialogs. getDialog branches on errorType. No-internet and airplane-mode
 * each get a settings dialog whose buttons either open the matching system settings screen or
 * close the activity. Timeout defers to showTimeoutDialog, and every other type defers to
 * showBadResponseDialog. getErrorMessage gives subclasses the text to show in their dialogs.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;

abstract class BasePaymentErrorHandler extends NetworkErrorHandler {

    protected BasePaymentErrorHandler(final Activity activity, final BaseRequest request, final ErrorType errorType,
            final BadNetworkResponse badNetworkResponse, final DialogInterface.OnClickListener negativeListener) {
        super(activity, request, errorType, badNetworkResponse, negativeListener);
    }

    @Override
    protected Dialog getDialog() {
        Dialog retDialog = null;

        // The default branch covers server errors and any other ErrorType value, so each type not
        // listed here reaches showBadResponseDialog.
        switch (errorType) {
            case Timeout:
                retDialog = showTimeoutDialog();
                break;
            case NoInternet:
                // Both connection cases share the no-internet title; only the message and the
                // settings screen opened differ. The second button finishes the activity instead
                // of offering a retry.
                retDialog = showSettingsDialog(activity, R.string.error_title_no_internet, R.string.error_no_internet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        activity.finish();
                    }
                });
                break;
            case AirplaneMode:
                retDialog = showSettingsDialog(activity, R.string.error_title_no_internet, R.string.error_airplane_mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        activity.finish();
                    }
                });
                break;
            default:
                retDialog = showBadResponseDialog();
                break;
        }

        return retDialog;
    }

    /**
     * Returns the user error message of the response, or a generic message when it has none.
     */
    protected final String getErrorMessage() {
        // TextUtils.isEmpty treats null and "" alike. Example: an empty user message with
        // isRetryable true gives error_bad_response_retryable. A non-empty message is returned as
        // is, whatever isRetryable says.
        return TextUtils.isEmpty(badNetworkResponse.getUserErrorMessage()) ? (badNetworkResponse.isRetryable() ? activity
                .getString(R.string.error_bad_response_retryable) : activity.getString(R.string.error_bad_response_not_retryable)) : badNetworkResponse
                .getUserErrorMessage();
    }

    /**
     * Called for Timeout only; a subclass may return null here, as CashErrorHandler does.
     */
    protected abstract Dialog showTimeoutDialog();

    /**
     * Called for every error type without its own case above, server errors included.
     */
    protected abstract Dialog showBadResponseDialog();
}
