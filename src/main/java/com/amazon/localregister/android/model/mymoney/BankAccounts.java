package com.amazon.localregister.android.model.mymoney;

import java.util.List;

/**
 * List of payment bank accounts.
 */
public final class BankAccounts {
	/**
	 * The list of payment bank accounts.
	 */
	private List<BankAccount> bankAccounts;
	/**
	 * Returns the stored list itself, or null if none was populated.
	 */
	public final List<BankAccount> getBankAccounts() {
		return bankAccounts;
	}
}
