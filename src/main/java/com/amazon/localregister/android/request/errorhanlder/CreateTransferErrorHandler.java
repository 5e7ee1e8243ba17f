/*
 * Maps a failed transfer request to a dialog by server error code. A transfer-cap code, a
 * deposit-already-in-progress code and a validation code each get a title and message; any other
 * code yields null. The dialog kind then follows errorType: a retry dialog for retryable server
 * errors, a plain message dialog for other server errors. Any other error type also yields null,
 * even for a known code.
 */
package com.amazon.localregister.android.request.errorhanlder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.BaseRequest.ErrorType;
import com.amazon.localregister.android.request.liability.CreateTransferRequest;
import com.amazon.localregister.android.util.Dialogs;

final class CreateTransferErrorHandler extends NetworkErrorHandler {

    protected CreateTransferErrorHandler(final Activity activity, final BaseRequest request, final ErrorType errorType,
            final BadNetworkResponse badNetworkResponse, final DialogInterface.OnClickListener negativeListener) {
        super(activity, request, errorType, badNetworkResponse, negativeListener);
    }

    @Override
    protected final Dialog getDialog() {
        Dialog retDialog = null;
        String title = null;
        String message = null;
        if ("DISBURSMENT_CAP_REACHED".equals(badNetworkResponse.getErrorCode())) {
            // Precondition: for this code the request must be a CreateTransferRequest, and its
            // payment instrument must resolve to a bank account in the MyMoneyModel singleton with
            // verification and micro-deposit status present. The limit string from that status is
            // parsed by Money and formatted into the message.
            String transferLimit = MyMoneyModel.getInstance().findBankAccount(((CreateTransferRequest) request)
                .getPaymentInstrumentId()).getVerificationStatus().getMicroDepositsStatus().getMaxAmountAllowedForTransfers();
            title = activity.getString(R.string.unable_to_deposit_title);
            message = activity.getString(R.string.you_have_reached_this_limit, Money.parse(transferLimit).toCurrencyString());
        } else if ("ANOTHER_DISBURSEMENT_ALREADY_IN_PROGRESS".equals(badNetworkResponse.getErrorCode())) {
            title = activity.getString(R.string.unable_to_deposit_title);
            message = activity.getString(R.string.you_have_a_deposit_in_progress);
        } else if ("VALIDATION_ERROR".equals(badNetworkResponse.getErrorCode())) {
            title = activity.getString(R.string.unable_to_deposit_title);
            // A null server message makes the check below skip the dialog, so null is returned.
            message = badNetworkResponse.getUserErrorMessage();
        }

        if (message != null) {
            if (TextUtils.isEmpty(title)) {
                title = activity.getString(R.string.error_title_error);
            }
            if (errorType == ErrorType.ServerErrorRetryable) {
                retDialog = showRetryDialog(activity, title, message);
            } else if (errorType == ErrorType.ServerError) {
                // Unlike AddBankAccountErrorHandler, no negative listener is passed here, so the
                // inherited negativeListener is not used by this handler.
                retDialog = Dialogs.createMessageDialog(activity, title, message, null);
            }
        }
        return retDialog;
    }

}
