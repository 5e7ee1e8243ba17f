package com.amazon.localregister.android.dialog;

import android.content.DialogInterface;

import com.amazon.localregister.android.util.AppUtils;

/**
 * Attached to the weak-password dialog. A click signs out through AppUtils.signOut with
 * passwordDialog's activity.
 */
final class HideKeyboardClickListener implements DialogInterface.OnClickListener {

    final PasswordDialog passwordDialog;

    HideKeyboardClickListener(final PasswordDialog passwordDialog) {
        this.passwordDialog = passwordDialog;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppUtils.signOut(passwordDialog.activity);
    }
}
