package com.amazon.localregister.android.model.payment;

/**
 * Shared by PaymentResponse and BadPaymentResponse, so receipt and transaction details read the
 * same way whether a payment succeeded or was declined. The interface itself does not say which
 * outcome it holds.
 */
public interface PaymentResponseInterface {
    /**
     * Gets the total amount from the bank API's success/bad response.
     * */
    String getTotalAmount();

    /**
     * Gets the transaction description from the bank API's success/bad response.
     * */
    String getTransactionDesc();

    /**
     * Gets the transaction id from the bank API's success/bad response.
     * */
    String getTransactionId();

    /**
     * Gets the consumer transaction id from the bank API's success/bad response.
     * */
    String getConsumerTransactionId();

    /**
     * Gets the auth code from the bank API's success/bad response.
     * */
    String getAuthCode();

    /**
     * Gets the card holder name from the bank API's success/bad response.
     * */
    String getCardHolderName();

    /**
     * Gets the soft descriptor from the bank API's success/bad response.
     * */
    String getSoftDescriptor();

    /**
     * Gets the transaction timestamp from the bank API's success/bad response.
     * */
    String getTransactionTimeStamp();

    /**
     * Checks to see if signature is required from the bank API's success/bad response.
     * */
    boolean isSignatureRequired();

    /**
     * Gets the EMV Receipt data from the bank API's success/bad response.
     * */
    EmvReceiptData getEmvReceiptData();

    /**
     * Gets the issuer response from the bank API's success/bad response.
     * */
    String getIssuerResponse();
}
