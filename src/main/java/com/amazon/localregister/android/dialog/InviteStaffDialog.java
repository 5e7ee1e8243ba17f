/*
 * Collects a staff member's first name, last name and email and sends an invitation. Text changes
 * keep the send button enabled only while all three fields are non-empty. Pressing send checks the
 * email, then disables the form and starts a StaffInviteRequest whose result goes to
 * InviteResponseListener. That listener re-enables the form and, on success, closes the dialog and
 * calls listener; the name fields are package-visible so it can read them.
 */
package com.amazon.localregister.android.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.staff.StaffMember;
import com.amazon.localregister.android.request.StaffInviteRequest;
import com.amazon.localregister.android.util.AppUtils;

public class InviteStaffDialog extends BaseDialog {
  /**
   * Must be set before a request succeeds, because InviteResponseListener calls it after
   * dismissing.
   */
  public InviteSentListener listener;
  EditText firstNameField;
  EditText lastNameField;
  EditText emailField;
  private View sendInviteButton;
  private View backButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    contentView = inflater.inflate(R.layout.dialog_invite_staff, null);

    View headerBar = contentView.findViewById(R.id.header_bar);
    LinearLayout.LayoutParams layoutParams
        = (LinearLayout.LayoutParams) headerBar.getLayoutParams();
    // Makes the header bar as tall as the action bar; this needs a LinearLayout parent and an
    // action bar.
    layoutParams.height = getActivity().getActionBar().getHeight();
    headerBar.setLayoutParams(layoutParams);

    firstNameField = (EditText) contentView.findViewById(R.id.first_name);
    lastNameField = (EditText) contentView.findViewById(R.id.last_name);
    emailField = (EditText) contentView.findViewById(R.id.email);

    sendInviteButton = contentView.findViewById(R.id.send_invite);
    backButton = contentView.findViewById(R.id.back);

    // Any edit to any of the three fields recomputes the send button and hides an invalid-email
    // message that is showing.
    TextChangeWatcher textWatcher = new TextChangeWatcher() {
      @Override
      public void onTextChange(CharSequence text) {
        updateSubmitState();
        contentView.findViewById(R.id.invalid_email_message).setVisibility(View.GONE);
      }
    };

    firstNameField.addTextChangedListener(textWatcher);
    lastNameField.addTextChangedListener(textWatcher);
    emailField.addTextChangedListener(textWatcher);

    sendInviteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // An invalid email shows the message and sends nothing; the button stays enabled.
        if (!AppUtils.isValidEmail(emailField.getText().toString())) {
          TextView invalidEmailError
              = (TextView) contentView.findViewById(R.id.invalid_email_message);
          invalidEmailError.setText(R.string.the_email_address_entered_is_invalid);
          invalidEmailError.setVisibility(View.VISIBLE);
        } else {
          // true disables the fields and the send button, so the data cannot change and no second
          // send starts while the request runs.
          setFieldsEnabled(true);
          (new StaffInviteRequest(getActivity(), new StaffMember(firstNameField.getText().toString(),
              lastNameField.getText().toString(),
              emailField.getText().toString()), new InviteResponseListener(InviteStaffDialog.this)))
              .start();
        }
      }
    });

    updateSubmitState();

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    // false enables the fields and recomputes the button, so a new dialog starts editable with
    // send disabled until every field has text.
    setFieldsEnabled(false);

    return contentView;
  }

  /**
   * Example: a first name of Ann, an empty last name and a filled email give a disabled button.
   * Spaces count as text because nothing is trimmed.
   */
  final void updateSubmitState() {
    if (!firstNameField.getText().toString().isEmpty() &&
        !lastNameField.getText().toString().isEmpty() &&
        !emailField.getText().toString().isEmpty()) {
      sendInviteButton.setEnabled(true);
    } else {
      sendInviteButton.setEnabled(false);
    }
  }

  /**
   * The parameter means disable. true turns off the three fields and the send button; false turns
   * the fields on and lets updateSubmitState decide the button.
   */
  void setFieldsEnabled(boolean disable) {
    firstNameField.setEnabled(!disable);
    lastNameField.setEnabled(!disable);
    emailField.setEnabled(!disable);
    if (disable) {
      sendInviteButton.setEnabled(false);
    } else {
      updateSubmitState();
    }
  }
}
