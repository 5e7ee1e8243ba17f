/*
 * Requests a transaction's details by posting its ID to the transaction detail path. It relies on
 * the inherited result handling, with TransactionDetail as the result class, and shows the normal
 * modals.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.android.volley.Request.Method;

/**
 * A request for receipt detail.
 */
public final class ReceiptDetailRequest extends BaseSpindleRequest<TransactionDetail> {

    /**
     * Instance field initializers run before the constructor body, so this model exists when the
     * constructor sets its only field; getRequestModel returns this same instance.
     */
    private final TransactionDetailRequestModel requestModel = new TransactionDetailRequestModel();

    public ReceiptDetailRequest(final Context context,
                                final String transactionId,
                                final RequestListener<TransactionDetail> listener) {
        // Uses the same path and body shape as RefundDetailRequest; the two differ only in their
        // modal markers.
        super(context, Method.POST, R.string.transaction_detail_path, listener, TransactionDetail.class);
        requestModel.transactionId = transactionId;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    /**
     * Model of a Get Receipt Detail Request
     */
    private static class TransactionDetailRequestModel {
        String transactionId;
    }
}
