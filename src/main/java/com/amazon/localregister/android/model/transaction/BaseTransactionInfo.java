/*
 * Mutable holder for fields shared by transaction records: full and short ids, a date-and-time
 * string, a type, an authorization code, descriptions, an original short id and a cardholder name.
 * RefundableBalance and TransactionInfo extend it. The class and its accessors are not final, so
 * subclasses may override them, and every field starts null until a setter runs.
 */
package com.amazon.localregister.android.model.transaction;

public class BaseTransactionInfo {
    private String transactionId;
    private String shortTransactionId;
    /**
     * Kept as text; nothing here parses or validates the date.
     */
    private String transactionDateAndTime;
    /**
     * Stored as an enum here, whereas PriorRefundTransaction keeps its type as a plain string.
     */
    private TransactionType transactionType;
    private String authorizationCode;
    private String transactionDesc;
    private String softDescriptor;
    private String originalShortTransactionId;
    private String cardholderName;

    public void setTransactionId(final String id) {
        transactionId = id;
    }

    public void setShortTransactionId(final String id) {
        shortTransactionId = id;
    }

    public void setTransactionDateAndTime(final String dateAndTime) {
        transactionDateAndTime = dateAndTime;
    }

    public void setTransactionType(final TransactionType type) {
        transactionType = type;
    }

    public void setAuthorizationCode(final String code) {
        authorizationCode = code;
    }

    public void setTransactionDesc(final String desc) {
        transactionDesc = desc;
    }

    public void setSoftDescriptor(final String descriptor) {
        softDescriptor = descriptor;
    }

    public void setOriginalShortTransactionId(final String id) {
        originalShortTransactionId = id;
    }

    public void setCardholderName(final String name) {
        cardholderName = name;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getShortTransactionId() {
        return shortTransactionId;
    }

    public String getTransactionDateAndTime() {
        return transactionDateAndTime;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getTransactionDesc() {
        return transactionDesc;
    }

    public String getSoftDescriptor() {
        return softDescriptor;
    }

    public String getOriginalShortTransactionId() {
        return originalShortTransactionId;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    /**
     * The four types pair cash or credit card with payment or refund.
     */
    public enum TransactionType {
        CASH_PAYMENT,
        CASH_REFUND,
        CREDIT_CARD_PAYMENT,
        CREDIT_CARD_REFUND
    }
}
