/*
 * Carries the same payment fields as PaymentResponse, plus the error information inherited from
 * BadNetworkResponse, so callers can read either kind through PaymentResponseInterface. It has no
 * constructor or setters of its own, so its fields are filled by JSON deserialization.
 * PaymentResponse.transformToBadPaymentResponse does this by serializing a PaymentResponse and
 * reading the JSON back as this class.
 */
package com.amazon.localregister.android.model.payment;

import com.amazon.localregister.android.model.BadNetworkResponse;

/**
 * BadPaymentResponse represents a payment response that carries error information.
 */
public final class BadPaymentResponse extends BadNetworkResponse implements PaymentResponseInterface {

    /**
     * The field names here must match those in PaymentResponse. The JSON round trip copies a value
     * only when the serialized names agree, so a renamed field would quietly stay null.
     */
    private String totalAmount;

    private String transactionDesc;

    private String transactionId;

    private String consumerTransactionId;

    private String authCode;

    private String cardholderName;

    private String softDescriptor;

    private String transactionTimeStamp;

    private boolean isSignatureRequired;

    private EmvReceiptData emvReceiptData;

    private String issuerResponse;

    @Override
    public final String getTotalAmount() {
        return totalAmount;
    }

    @Override
    public final String getTransactionDesc() {
        return transactionDesc;
    }

    @Override
    public final String getTransactionId() {
        return transactionId;
    }

    @Override
    public final String getConsumerTransactionId() {
        return consumerTransactionId;
    }

    @Override
    public final String getAuthCode() {
        return authCode;
    }

    @Override
    public final String getCardHolderName() {
        return cardholderName;
    }

    @Override
    public final String getSoftDescriptor() {
        return softDescriptor;
    }

    @Override
    public final String getTransactionTimeStamp() {
        return transactionTimeStamp;
    }

    @Override
    public final boolean isSignatureRequired() {
        return isSignatureRequired;
    }

    @Override
    public final EmvReceiptData getEmvReceiptData() {
        return emvReceiptData;
    }

    @Override
    public final String getIssuerResponse() {
        return issuerResponse;
    }
}
