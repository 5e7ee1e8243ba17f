package com.amazon.localregister.android.fragment.mymoney;

/**
 * A container can register to listen when the user performs any of the
 * available actions on the summary page of the Bank Account Creation workflow.
 */
public interface BankAccountSummaryListener {

    /**
     * Called when the user selects the "View My Bank Accounts" button.
     */
    void onViewAccounts();

    /**
     * Called when the user selects the "Done" button.
     */
    void onDone();

}
