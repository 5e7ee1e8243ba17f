package com.amazon.localregister.android.fragment.mymoney;

/**
 * Callbacks for the Add Bank Account and Cancel buttons of the account list.
 */
public interface BankAccountListListener {
    public void onAddBankAccount();

    /**
     * Not onCancel, so a host can also implement BankAccountFormListener.onCancel.
     */
    public void onListCancel();
}
