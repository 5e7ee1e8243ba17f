/*
 * Holds an automatic transfer setting: destination instrument, active flag, balance threshold,
 * next run date and deposit frequency, where a weekly transfer's day is kept as a nullable ordinal
 * of DayOfWeek.
 */
package com.amazon.localregister.android.model.mymoney;

import com.amazon.localregister.android.model.Money;

import java.util.Date;

public final class ScheduledTransfer  {

    public enum DepositFrequency {
        DAILY,
        WEEKLY
    }

    public enum DayOfWeek {
        SUNDAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
        NONE
    }

    private String destinationPaymentInstrumentId;
    private boolean isActive;
    private Money thresholdAmount;
    private Date nextScheduledTransfer;
    /**
     * Null means daily; otherwise the DayOfWeek ordinal, 0 for SUNDAY through 6 for SATURDAY.
     */
    private Integer dayOfWeek = null;

    public ScheduledTransfer() {
        destinationPaymentInstrumentId = null;
    }

    public String getDestinationPaymentInstrumentId() {
        return destinationPaymentInstrumentId;
    }

    public void setDestinationPaymentInstrumentId(String value) {
        destinationPaymentInstrumentId = value;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean value) {
        isActive = value;
    }

    public Money getThresholdAmount() {
        return thresholdAmount;
    }

    public void setThresholdAmount(Money value) {
        thresholdAmount = value;
    }

    public Date getNextScheduledTransfer() {
        return nextScheduledTransfer;
    }

    public boolean isBalanceEnabled() {
        // False for a missing threshold or one that Money.equals treats as equal to zero.
        return (getThresholdAmount() != null) && !new Money(0d).equals(getThresholdAmount());
    }

    public DepositFrequency getDepositFrequency() {
        return dayOfWeek == null ? DepositFrequency.DAILY : DepositFrequency.WEEKLY;
    }

    public DayOfWeek getDayOfWeek() {
        // Indexes DayOfWeek.values() with the stored ordinal, so a stored 1 yields MONDAY.
        return dayOfWeek == null ? DayOfWeek.NONE : DayOfWeek.values()[dayOfWeek];
    }

    public void setFrequencyAndDayOfWeek(DepositFrequency depositFrequency, DayOfWeek dayOfWeek) {
        // DAILY or NONE clears the day, so WEEKLY with NONE reads back as DAILY, while WEEKLY with
        // MONDAY stores 1.
        if((depositFrequency == DepositFrequency.DAILY) || (dayOfWeek == DayOfWeek.NONE)) {
            this.dayOfWeek = null;
        }
        else {
            this.dayOfWeek = dayOfWeek.ordinal();
        }
    }
}
