/*
 * Submits a refund by posting a model that carries device info, a fresh idempotency key, the
 * reason, the refundable balance and the merchant's receipt info, all gathered once in the
 * constructor. The reply is read into the nested Response type through the inherited result
 * handling. Response exposes the transaction IDs, type, total and timestamp, all as strings.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Receipt;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.transaction.RefundableBalance;
import com.android.volley.Request.Method;

import java.util.UUID;

/**
 * A request to refund items.
 */
public final class RefundRequest extends BaseSpindleRequest<RefundRequest.Response> {

    private final RefundRequestModel requestModel = new RefundRequestModel();

    public RefundRequest(final Context context,
                         final RefundableBalance refundTransaction,
                         final String refundReason,
                         final RequestListener<Response> listener) {
        super(context, Method.POST, R.string.refund_path, listener, Response.class);
        // fillDeviceInfo fills the inherited device fields first; the later assignments set only
        // the refund-specific fields.
        fillDeviceInfo(requestModel);
        // The key is generated once per request object. Resending the same instance reuses it,
        // while building a new RefundRequest produces a different key.
        requestModel.idempotencyKey = UUID.randomUUID().toString();
        requestModel.refundReason = refundReason;
        requestModel.refundTransaction = refundTransaction;
        // Merchant defaults must already be loaded; if getSalesRegisterDefaults() returns null,
        // this line throws.
        requestModel.transactionReceiptInfo =
                Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo();
    }

    @Override
    protected final Object getRequestModel() {
        return requestModel;
    }

    /**
     * Model of a Refund Request
     */
    private static class RefundRequestModel extends BaseNetworkRequest.BaseNetworkRequestModel {
        String idempotencyKey;
        String refundReason;
        RefundableBalance refundTransaction;
        Receipt transactionReceiptInfo;
    }

    /**
     * Refund response.
     */
    public static final class Response {
        /**
         * These fields are private and have no setters, so only code inside this class or
         * reflection, such as a JSON parser, can fill them.
         */
        private String transactionId;
        private String consumerTransactionId;
        private String transactionType;
        /**
         * Amount and date arrive as strings and are not parsed or validated here.
         */
        private String totalAmount;
        private String transactionDateAndTime;

        public final String getTransactionId() {
            return transactionId;
        }

        public final String getConsumerTransactionId() {
            return consumerTransactionId;
        }

        public final String getTransactionType() {
            return transactionType;
        }

        public final String getTotalAmount() {
            return totalAmount;
        }

        public final String getTransactionDateAndTime() {
            return transactionDateAndTime;
        }
    }
}
