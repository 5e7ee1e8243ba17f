/*
 * Handles the result of the staff-invite request that InviteStaffDialog starts. It reads the
 * dialog's package-visible name fields and its listener directly. On success it re-enables the
 * fields, shows a toast naming the invitee, dismisses the dialog and notifies the listener. On
 * error it only re-enables the fields so the user can retry.
 */
package com.amazon.localregister.android.dialog;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppUtils;

final class InviteResponseListener extends SimpleRequestListener {
  final InviteStaffDialog dialog;

  InviteResponseListener(InviteStaffDialog inviteStaffDialog) {
    super();
    dialog = inviteStaffDialog;
  }

  @Override
  public void onResponse(Object response) {
    // The request may finish after the dialog has closed; in that case nothing is touched.
    if (!dialog.isAdded()) {
      return;
    }
    // setFieldsEnabled takes a disable flag, so false turns the fields back on.
    dialog.setFieldsEnabled(false);
    // The names are read from the fields, which stayed disabled while the request ran, so they
    // match what was sent.
    String message = dialog.getString(R.string.an_invitation_has_been_sent,
                                      dialog.firstNameField.getText().toString(),
                                      dialog.lastNameField.getText().toString());
    AppUtils.showImageToast(dialog.getActivity(), message, R.drawable.toast_email);
    dialog.dismiss();
    // listener is dereferenced without a check, so the host must set it before an invite succeeds.
    dialog.listener.onInviteSent();
  }

  @Override
  public void onError() {
    dialog.setFieldsEnabled(false);
  }
}
