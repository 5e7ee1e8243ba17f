/*
 * Builds the error dialog for a failed request that has no more specific handler, choosing its
 * content from the error type and, for timeouts, from the concrete class of the request.
 * NetworkErrorHandler.showDialog calls getDialog, which switches on errorType. Connectivity errors
 * get a dialog that can open system settings, server errors get a plain or a retry dialog, and
 * timeouts go to showTimeoutError. Retry buttons built through showRetryDialog restart the same
 * request, and cancel buttons run the negative listener given at construction. The same class is
 * also the fallback that showDialog builds when another handler's getDialog returns null.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.request.EmailReceiptRequest;
import com.amazon.localregister.android.request.ReceiptDetailRequest;
import com.amazon.localregister.android.request.RefundDetailRequest;
import com.amazon.localregister.android.request.RefundRequest;
import com.amazon.localregister.android.request.RefundableBalanceRequest;
import com.amazon.localregister.android.request.ReportDownloadsRequest;
import com.amazon.localregister.android.request.StaffDeleteRequest;
import com.amazon.localregister.android.request.StaffInviteRequest;
import com.amazon.localregister.android.request.TransactionListRequest;
import com.amazon.localregister.android.request.UpdateMerchantRequest;
import com.amazon.localregister.android.request.catalog.ImageUploadRequest;
import com.amazon.localregister.android.request.catalog.UpdateCatalogItemRequest;
import com.amazon.localregister.android.request.liability.AddBankAccountRequest;
import com.amazon.localregister.android.util.Dialogs;

/**
 * Covers the following error cases.
 * <ul>
 * <li>No Internet
 * <li>Airplane Mode
 * <li>Server Error
 * <li>Retryable Server Error
 * <li>Timeout
 * </ul>
 * Used for requests without a more specific handler.
 */
final class DefaultNetworkErrorHandler extends NetworkErrorHandler {

    /**
     * The base class stores every argument unchanged; negativeListener is the one attached to the
     * cancel or OK side of each dialog built here.
     */
    protected DefaultNetworkErrorHandler(Activity activity, BaseRequest request, ErrorType errorType, BadNetworkResponse error, OnClickListener negativeListener) {
        super(activity, request, errorType, error, negativeListener);
    }

    @Override
    protected final Dialog getDialog() {

        Dialog dialog = null;

        switch( errorType ) {
            case AirplaneMode:
                // Airplane mode and no internet share the no-internet title; only the message and
                // the settings screen that opens differ.
                dialog = showSettingsDialog(activity, R.string.error_title_no_internet, R.string.error_airplane_mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This button only opens the airplane mode settings screen and does not
                        // restart the request.
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS));
                    }
                }, negativeListener);
                break;

            case NoInternet:
                dialog = showSettingsDialog(activity, R.string.error_title_no_internet, R.string.error_no_internet, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the wireless settings screen rather than the airplane mode one.
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }, negativeListener);

                break;

            case ServerError:
                // A non-retryable server error gets a single-message dialog, and nothing on this
                // path calls retryRequest.
                dialog = Dialogs.createResourceDialog(activity, R.string.error, R.string.error_bad_response_not_retryable, null);
                break;

            case ServerErrorRetryable:
                // The strings are resolved to text here because showRetryDialog takes CharSequence
                // values, not resource ids.
                dialog = showRetryDialog(activity, activity.getString(R.string.error_title_error), activity.getString(R.string.error_bad_response_retryable));
                break;

            case Timeout:
                // Unlike the other cases, the timeout text depends on which request failed.
                dialog = showTimeoutError();
                break;
        }

        return dialog;
    }

    /**
     * Picks the title and message by testing the request's class in order, and the first
     * instanceof that matches wins, so a class passing two tests gets the earlier branch. Every
     * branch ends in showRetryDialog, so Retry restarts the same request and Cancel runs
     * negativeListener. A request matching no branch gets the generic timeout title and message.
     */
    private Dialog showTimeoutError() {
        Dialog retryDialog;
        if( request instanceof EmailReceiptRequest ) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_emailing_your_receipt), 
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if( request instanceof RefundRequest ) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_refunding_your_transaction),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if( request instanceof RefundDetailRequest || request instanceof RefundableBalanceRequest || request instanceof ReceiptDetailRequest ) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_loading_your_transaction_details),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if (request instanceof TransactionListRequest) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_loading_your_transactions),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if (request instanceof UpdateCatalogItemRequest) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_saving_your_changes),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if (request instanceof ImageUploadRequest) {
            // Image uploads get a title saying the item was saved but the image was not, and an
            // image-specific message.
            retryDialog = showRetryDialog(activity, activity.getString(R.string.your_item_was_saved_but_image_not),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again_image));
        } else if (request instanceof UpdateMerchantRequest) {
             // The request holds a string resource id for the setting's name, and the resolved
             // name is formatted into the title; if the id resolves to a name N, the title is the
             // problem-saving-your-setting text with N substituted.
             String param = activity.getString(((UpdateMerchantRequest)request).getParamNameResId());
             retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_saving_your_setting, param),
                     activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if ( request instanceof StaffInviteRequest ) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_sending_staff_invitation),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if ( request instanceof StaffDeleteRequest ) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_removing_your_staff),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if ( request instanceof ReportDownloadsRequest ) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_sending_your_report),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else if ( request instanceof AddBankAccountRequest ) {
            retryDialog = showRetryDialog(activity, activity.getString(R.string.there_was_a_problem_adding_your_bank_account),
                    activity.getString(R.string.make_sure_you_are_connected_to_internet_and_try_again));
        } else {
            // Generic fallback for any request type not listed above.
            retryDialog = showRetryDialog(activity, activity.getString(R.string.error_title_timeout), activity.getString(R.string.error_timout));
        }
        return retryDialog;
    }

}
