package com.amazon.localregister.android.model.mymoney;

import com.amazon.localregister.android.model.Money;

/**
 * Balance response of the money service.
 */
public class BalanceModel {
    /**
     * This is the aggregate account balance.
     */
    public Money accountBalance;

    /**
     * This is the available amount of funds within the account.
     */
    public Money availableFunds;


}
