/*
 * Maps a dialog fragment to a readable title by testing its class against known dialog types in
 * order, where the first match wins. Any other fragment falls back to its simple class name.
 */
package com.amazon.localregister.android.util;

import android.support.v4.app.DialogFragment;

import com.amazon.localregister.android.dialog.EditItemDialog;
import com.amazon.localregister.android.dialog.CategoryEditDialog;
import com.amazon.localregister.android.dialog.RefundQuantityDialog;
import com.amazon.localregister.android.dialog.RefundReasonDialog;
import com.amazon.localregister.android.dialog.HelpAndSupportDialog;
import com.amazon.localregister.android.dialog.BankAccountDialog;
import com.amazon.localregister.android.dialog.DepositSettingsFragment;

/**
 * Readable titles for dialogs. For the bank account dialog the step selects
 * which screen is meant.
 */
public final class DialogTitles {

    public static String getDialogTitle(DialogFragment dialogFragment, int step) {
        String title;
        if (dialogFragment instanceof EditItemDialog) {
            title = "Edit Cart Item";
        } else if (dialogFragment instanceof CategoryEditDialog) {
            title = "Category Edit";
        } else if (dialogFragment instanceof RefundReasonDialog) {
            title = "Refund Reason";
        } else if (dialogFragment instanceof RefundQuantityDialog) {
            title = "Custom Refund";
        } else if (dialogFragment instanceof BankAccountDialog) {
            title = "Bank Accounts";
            // Only steps 1, 3 and 4 have their own titles; any other step, such as 0 or 2, keeps
            // "Bank Accounts".
            if (step == 1) {
                title = "Link Bank Account";
            } else if (step == 4) {
                title = "Bank Account Init Verification";
            } else if (step == 3) {
                title = "Bank Account Added";
            }
        } else if (dialogFragment instanceof DepositSettingsFragment) {
            title = "Set Up Deposits";
        } else if (dialogFragment instanceof HelpAndSupportDialog) {
            title = "Help & Support";
        } else {
            // A fragment of any unlisted class gets its simple class name. A null fragment matches
            // no instanceof test and throws NullPointerException here.
            title = dialogFragment.getClass().getSimpleName();
        }
        return title;
    }
}
