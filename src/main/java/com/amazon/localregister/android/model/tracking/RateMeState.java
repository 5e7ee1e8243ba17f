/*
 * Holds the counters, timestamps and flags behind the rate-me prompt, and combines them in
 * shouldShowRateMe. Callers record first use, each transaction, the first bank account
 * verification, a rate-later click and the final outcomes. The two outcome flags can only be set
 * true, except through setShowRateMe, which rewrites every field at once.
 */
package com.amazon.localregister.android.model.tracking;

import com.amazon.localregister.android.utils.TransactionDetailFactory;

public final class RateMeState {
    /**
     * One day in milliseconds: 86,400,000.
     */
    public static final long DAY = 24L * 60L * 60L * 1000L;

    private long usedSince;
    private long transactionsCount;
    private long firstBankAccountVerifiedSince;
    private long clickedRateLaterAt;

    private long timesRateMeShown;
    private boolean clickedIgnoreFeedback;
    private boolean rateOrFeedbackProvided;

    public final long getUsedSince() {
        return usedSince;
    }

    public final void setUsedSince(final long since) {
        usedSince = since;
    }

    public final long getTransactionsCount() {
        return transactionsCount;
    }

    public final void incrementTransactionsCount() {
        ++transactionsCount;
    }

    public final long getFirstBankAccountVerifiedSince() {
        return firstBankAccountVerifiedSince;
    }

    public final void setFirstBankAccountVerifiedSince(final long since) {
        // Keeps only the first verification time; later calls are ignored while a nonzero value is
        // stored.
        if (firstBankAccountVerifiedSince == 0) {
            firstBankAccountVerifiedSince = since;
        }
    }

    /**
     * Returns the rate-later click time despite its name.
     */
    public final long getClickedRateMeAt() {
        return clickedRateLaterAt;
    }

    public final void setClickedRateLaterAt(final long at) {
        clickedRateLaterAt = at;
    }

    public final long getTimesRateMeShown() {
        return timesRateMeShown;
    }

    public final void incrementRateMeShow() {
        ++timesRateMeShown;
    }

    public final boolean isClickedIgnoreFeedback() {
        return clickedIgnoreFeedback;
    }

    public final void setClickedIgnoreFeedback() {
        clickedIgnoreFeedback = true;
    }

    public final boolean isRateOfFeedbackProvided() {
        return rateOrFeedbackProvided;
    }

    public final void setRateOrFeedbackProvided() {
        rateOrFeedbackProvided = true;
    }

    /**
     * Puts both timestamps 30 days back, sets 30 transactions (past the count check of 10) and
     * clears the click time and both outcome flags.
     */
    public final void setShowRateMe() {
        usedSince = System.currentTimeMillis() - 30 * DAY;
        transactionsCount = 30;
        firstBankAccountVerifiedSince = System.currentTimeMillis() - 30 * DAY;

        clickedRateLaterAt = 0;
        timesRateMeShown = 0;
        clickedIgnoreFeedback = false;
        rateOrFeedbackProvided = false;
    }

    /**
     * Every condition must hold. A clickedRateLaterAt of 0 passes the one-day check, but a click
     * 12 hours ago gives 43,200,000 < DAY and blocks it. The day checks use
     * TransactionDetailFactory.toEpochDay on the elapsed milliseconds, needing at least 5 for
     * usage and 7 for verification.
     */
    public final boolean shouldShowRateMe() {
        return !rateOrFeedbackProvided
            && !clickedIgnoreFeedback
            && System.currentTimeMillis() - clickedRateLaterAt >= DAY
            && usedSince != 0 && firstBankAccountVerifiedSince != 0 && transactionsCount != 0
            && TransactionDetailFactory.toEpochDay(System.currentTimeMillis() - usedSince) >= 5
            && TransactionDetailFactory.toEpochDay(System.currentTimeMillis() - firstBankAccountVerifiedSince) >= 7
            && transactionsCount >= 10;
    }
}
