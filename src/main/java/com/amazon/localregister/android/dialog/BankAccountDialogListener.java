/*
 * Callback through which a host learns that BankAccountDialog closed through its view-accounts
 * action.
 */
package com.amazon.localregister.android.dialog;

public interface BankAccountDialogListener {
    void onDismissed();
}
