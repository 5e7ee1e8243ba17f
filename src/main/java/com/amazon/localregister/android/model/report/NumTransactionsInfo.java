/*
 * Transaction counts held as plain ints, so an unset count reads as 0 rather than null. The card,
 * swiped and manual counts are kept apart from the cash count.
 */
package com.amazon.localregister.android.model.report;

public final class NumTransactionsInfo {
    private int cardTransactions;
    private int swipedTransactions;
    private int manualTransactions;
    private int cashTransactions;

    public final int getCardTransactions() {
        return cardTransactions;
    }

    public final int getSwipedTransactions() {
        return swipedTransactions;
    }

    public final int getManualTransactions() {
        return manualTransactions;
    }

    public final int getCashTransactions() {
        return cashTransactions;
    }
}
