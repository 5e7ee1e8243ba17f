/*
 * Posts a transaction ID to the same transaction detail path that ReceiptDetailRequest uses and
 * expects TransactionDetail back. Unlike that request, it shows neither an error modal nor a
 * progress modal.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.android.volley.Request.Method;

/**
 * A request for refund detail.
 */
public final class RefundDetailRequest extends BaseSpindleRequest<TransactionDetail>
        implements NoErrorModalRequest, NoProgressModalRequest {

    /**
     * Instance field initializers run before the constructor body, so the model already exists
     * when the constructor sets transactionId.
     */
    private final TransactionDetailRequestModel requestModel = new TransactionDetailRequestModel();

    public RefundDetailRequest(final Context context,
                                final String transactionId,
                                final RequestListener<TransactionDetail> listener) {
        super(context, Method.POST, R.string.transaction_detail_path, listener, TransactionDetail.class);
        requestModel.transactionId = transactionId;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    /**
     * Model of a Get Refund Detail Request
     */
    private static class TransactionDetailRequestModel {
        /**
         * This is the only body field; unlike RefundRequestModel, this model does not extend
         * BaseNetworkRequestModel and carries no device info.
         */
        String transactionId;
    }
}
