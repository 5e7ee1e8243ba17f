/*
 * Posts to the email receipt path a body holding the consumer transaction ID, the email address
 * and a canceled flag, all fixed at construction. The reply body is ignored and success is
 * reported as true.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.android.volley.Request.Method;

/**
 * A request to email a receipt
 */
public final class EmailReceiptRequest extends BaseSpindleRequest<Boolean> {

    /**
     * Instance field initializers run before the constructor body, so this model already exists
     * when the constructor fills it, and getRequestModel returns this same instance.
     */
    private final EmailReceiptRequestModel requestModel = new EmailReceiptRequestModel();

    public EmailReceiptRequest(final Context context,
                               final String email,
                               final String transactionId,
                               final boolean cancelledTransaction,
                               final RequestListener<Boolean> listener) {
        super(context, Method.POST, R.string.email_receipt_path, listener, Boolean.class);
        // The transactionId argument is stored as consumerTransactionId, so the model's field
        // names, not the parameter names, are what the body model carries.
        requestModel.consumerTransactionId = transactionId;
        requestModel.emailAddress = email;
        requestModel.canceledTransaction = cancelledTransaction;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    @Override
    protected final Boolean getResult(final String responseData) {
        // Any reply handed to getResult counts as success; its content is not inspected.
        return true;
    }

    /**
     * Model of an Email Receipt Request
     */
    private static class EmailReceiptRequestModel {
        String consumerTransactionId;
        String emailAddress;
        boolean canceledTransaction;
    }
}
