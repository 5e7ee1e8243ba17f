/*
 * Summary row for a transaction list: id, a numeric date next to preformatted display date and
 * time strings, provider, card suffix, total, two refund flags and a reason code. There are no
 * setters or constructor arguments, so fields keep their defaults unless filled from outside.
 */
package com.amazon.localregister.android.model.transaction;

import com.amazon.localregister.android.model.Money;

public final class Transaction {
    private String transactionId;
    /**
     * Nothing here keeps this number consistent with the two display strings.
     */
    private long transactionDate;
    private String transactionDisplayDate;
    private String transactionDisplayTime;
    private String provider;
    private String cardSuffix;
    private Money totalAmount;
    private boolean refund;
    private boolean failedRefund;
    /**
     * Null when no reason is set.
     */
    private NonRefundableReasonCode notRefundableReasonCode;

    public final String getTransactionId() {
        return transactionId;
    }

    public final long getTransactionDate() {
        return transactionDate;
    }

    public final String getTransactionDisplayDate() {
        return transactionDisplayDate;
    }

    public final String getTransactionDisplayTime() {
        return transactionDisplayTime;
    }

    public final String getProvider() {
        return provider;
    }

    public final String getCardSuffix() {
        return cardSuffix;
    }

    public final Money getTotalAmount() {
        return totalAmount;
    }

    public final boolean isRefund() {
        return refund;
    }

    public final boolean isFailedRefund() {
        return failedRefund;
    }

    public final NonRefundableReasonCode getNotRefundableReasonCode() {
        return notRefundableReasonCode;
    }

    public enum NonRefundableReasonCode {
        SettlementFailure,
        FullyRefunded,
        ChargebackLock
    }
}
