/*
 * Holds a payment result read from JSON and exposes it through PaymentResponseInterface.
 * transformToBadPaymentResponse turns this object into a BadPaymentResponse in three steps. It
 * serializes this object with a Gson built by GsonFactory, parses that JSON as BadPaymentResponse
 * so every field with a matching name carries over, and then tags the copy with the processor
 * decline error type.
 */
package com.amazon.localregister.android.model.payment;

import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

/**
 * PaymentResponse holds the information returned for a payment.
 */

public final class PaymentResponse implements PaymentResponseInterface {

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

    /**
     * Transforms a PaymentResponse object into a BadPaymentResponse object.
     */
    public final BadPaymentResponse transformToBadPaymentResponse() {
        // A new Gson is built on each call. The same instance writes and reads, so the field
        // naming rules agree in both directions.
        final Gson gson = GsonFactory.createBaseGsonBuilder().create();
        String responseJsonString = gson.toJson(this);
        // Fields that exist only in BadPaymentResponse, such as the inherited error fields, get
        // nothing from this JSON, so the error type has to be set on the result afterwards.
        BadPaymentResponse badPaymentResponse = gson.fromJson(responseJsonString, BadPaymentResponse.class);

        // Mark the response as a processor decline.
        badPaymentResponse.setErrorType(BadNetworkResponse.ErrorType.PROCESSOR_DECLINE.name());
        return badPaymentResponse;
    }
}
