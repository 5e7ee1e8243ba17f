/*
 * Callback told when a staff invitation has been sent successfully.
 */
package com.amazon.localregister.android.dialog;

public interface InviteSentListener {
  void onInviteSent();
}
