/*
 * Holds the EMV details of a card payment, as five strings, for printing on a receipt. There are
 * no setters, so the values are filled by deserialization, for example when nested inside
 * PaymentResponse.
 */
package com.amazon.localregister.android.model.payment;

/**
 * EMV data of a payment, as shown on the receipt.
 */
public class EmvReceiptData {

    private String applicationLabel;

    private String applicationId;

    private String entryMethod;

    private String transactionStatusInfo;

    private String terminalVerificationResults;

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public String getEntryMethod() {
        return entryMethod;
    }

    public String getTransactionStatusInfo() {
        return transactionStatusInfo;
    }

    public String getTerminalVerificationResults() {
        return terminalVerificationResults;
    }
}
