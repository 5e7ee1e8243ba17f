package com.amazon.localregister.android.dialog;

/**
 * Interface of the PasswordDialog callback.
 *
 */
public interface PasswordDialogHost {

    /**
     * Called when the entered password has been accepted.
     *
     * @param dialog the password dialog
     */
    void onPasswordAccepted(android.support.v4.app.DialogFragment dialog);

    /**
     * Called when the password is not accepted, e.g. the user selects the 'cancel' button.
     *
     * @param dialog the password dialog
     */
    void onPasswordRequested(android.support.v4.app.DialogFragment dialog);
}
