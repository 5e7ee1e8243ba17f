/*
 * Builds a request that sends a single transaction id and expects a RefundableBalance back. The id
 * sits in a small model object that getRequestModel returns. The base class receives the path
 * resource and the result class.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.transaction.RefundableBalance;

public final class RefundableBalanceRequest
        extends BaseSpindleRequest<RefundableBalance>
        implements NoErrorModalRequest, NoProgressModalRequest {

    private final RefundableBalanceRequestModel requestModel = new RefundableBalanceRequestModel();

    public RefundableBalanceRequest(Context context,
                                    String transactionId,
                                    RequestListener<RefundableBalance> listener) {
        super(context, 1, R.string.transaction_refundable_balance, listener, RefundableBalance.class);
        // The id is stored exactly as given. A null or empty id is not checked here.
        requestModel.transactionId = transactionId;
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    static class RefundableBalanceRequestModel {
        String transactionId;
    }
}
