package com.amazon.localregister.android.model.payment;

import com.amazon.localregister.android.model.Money;

public final class CashPayment {
    private Money cashTendered;
    private Money changeReturned;

    /**
     * The CashPayment constructor.
     *
     * @param cashTendered Money object of cashTendered.
     * @param changeReturned Money object of changeReturned.
     */
    public CashPayment(Money cashTendered, Money changeReturned) {
        // Both references are kept as given. Neither is checked for null or against the other, so
        // change may exceed cash tendered.
        this.cashTendered = cashTendered;
        this.changeReturned = changeReturned;
    }

    /**
     * Gets the cash tendered amount.
     */
    public final Money getCashTendered() {
        return cashTendered;
    }

    /**
     * Gets the change returned amount.
     */
    public final Money getChangeReturned() {
        return changeReturned;
    }
}
