/*
 * Asks for the signed-in user's password, checks it with the server, and tells a
 * PasswordDialogHost whether it was accepted or the user backed out. onAttach picks the host, and
 * onCreateDialog inflates the layout and wires the "remember me" check box and spinner. onStart
 * then either accepts at once, when a saved remember-me period has not run out, or installs the
 * real button handlers. Confirm sends a ValidateAccountRequest, and a valid server answer is then
 * checked by AppUtils.isValidPassword. Only a password that passes both is accepted, and the
 * chosen period is saved in AppPreferences for the next isRememberMeActive check.
 */
package com.amazon.localregister.android.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.TransactionDetailActivity;
import com.amazon.localregister.android.TransactionsActivity;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.User;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.request.auth.ValidateAccountRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;

/**
 * Dialog for validating and collecting API password. password is validated via an API request to
 * the server
 */
public final class PasswordDialog extends android.support.v4.app.DialogFragment {

    /**
     * Receives the result of the password dialog.
     */
    PasswordDialogHost host;

    /**
     * The dialog's root view.
     */
    View rootView;

    /**
     * The container for the password field.
     */
    View passwordFieldContainer;

    /**
     * Shown while the password is being validated.
     */
    View progressIndicator;

    /**
     * The user's password.
     */
    EditText passwordField;

    /**
     * The period of time that the person doesn't have to enter a password for.
     */
    RememberMeDuration rememberMeDuration;

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        final Fragment fragment = parentFragment;
        // parentFragment is preferred when it implements PasswordDialogHost, with activity as the
        // fallback. If neither does, host stays null.
        if (parentFragment != null && fragment instanceof PasswordDialogHost) {
            host = (PasswordDialogHost) fragment;
        } else if (this.activity instanceof PasswordDialogHost) {
            host = (PasswordDialogHost) this.activity;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_password, null);
        passwordField = (EditText) rootView.findViewById(R.id.password);
        passwordFieldContainer = rootView.findViewById(R.id.password_field_container);
        progressIndicator = rootView.findViewById(R.id.progress_indicator);

        if (isInTransactionScreen()) {
            // The "remember me" feature is disabled when the dialog is requested from the
            // transaction screen.
            rootView.findViewById(R.id.remember_me_container).setVisibility(View.GONE);
        } else {
            final AppPreferences appPreferences = AppPreferences.getInstance(activity);
            // The stored value is a RememberMeDuration ordinal, and -1 means none was saved; it
            // also serves as the spinner position, so the spinner entries must follow the enum
            // order.
            final int presetIndex = appPreferences.getInt(PreferenceKey.RememberMeDuration, -1);
            final CheckBox checkBox = ((CheckBox) rootView.findViewById(R.id.check_box));
            AppUtils.setCheckBoxLeftPadding(checkBox, activity.getResources().getDrawable(
                    android.R.drawable.checkbox_on_background).getIntrinsicWidth());

            // The time period dropdown.


            final RememberMeDuration[] values = RememberMeDuration.values();

            final int predefinedIndex = presetIndex;
            final Spinner timePeriodDropdown = (Spinner) rootView.findViewById(
                    R.id.remember_me_spinner);
            // A saved choice from an earlier accepted password reopens with the box checked, the
            // spinner shown at that entry and rememberMeDuration already set, so confirming
            // without touching them keeps the same period.
            if (predefinedIndex >= 0) {
                timePeriodDropdown.setSelection(predefinedIndex);
                checkBox.setChecked(true);
                timePeriodDropdown.setVisibility(View.VISIBLE);
                rememberMeDuration = values[predefinedIndex];
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Checking the box reveals the spinner and takes its current selection;
                    // later changes arrive through the spinner's selection callback.
                    if (isChecked) {
                        rootView.findViewById(R.id.remember_me_spinner).setVisibility(View.VISIBLE);
                        final int selectedPosition = timePeriodDropdown.getSelectedItemPosition();
                        if (selectedPosition >= 0) {
                            rememberMeDuration = values[selectedPosition];
                        }
                    } else {
                        rootView.findViewById(R.id.remember_me_spinner).setVisibility(View.GONE);
                        // Unchecking clears rememberMeDuration, which makes the confirm path erase
                        // the saved period instead of storing one.
                        rememberMeDuration = null;
                    }
                }
            });

            timePeriodDropdown
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // The position maps straight to the enum ordinal; for example,
                            // position 1 gives MEDIUM.
                            rememberMeDuration = values[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // nothing
                        }
                    });
        }

        ((TextView) rootView.findViewById(R.id.message)).setText(User.getInstance().getEmail());

        // If "remember me" is enabled, then we don't show the password dialog or make the server
        // call to validate the password: we just skip directly to the "password accepted" step.
        if (!isRememberMeActive()) {
            AppUtils.requestFocusWithKeyboard(rootView.getContext(), passwordField);
        }

        // setCancelable(false) stops back presses and outside taps from closing the dialog.
        builder.setTitle(R.string.password_dialog_title)
                .setView(rootView)
                .setCancelable(false)
                // The actual click handlers for the buttons are
                // overridden in onStart().
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        return builder.create();

    }

    @Override
    public final void onStart() {
        super.onStart();
        // While a remembered period is still running, each start tells the host the password was
        // accepted, with no server call and no button wiring.
        if (isRememberMeActive()) {
            host.onPasswordAccepted(PasswordDialog.this);
        } else {
            final AlertDialog alertDialog = (AlertDialog) getDialog();
            if (alertDialog != null) {
                // -2 is DialogInterface.BUTTON_NEGATIVE, the Cancel button; setting a View
                // listener on it replaces the builder's handler, so the dialog does not close by
                // itself and the host decides what follows.
                final Button button = alertDialog.getButton(-2);
                // Override click listeners to implement custom behaviors.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.hideKeyboard(passwordField);

                        // Cancel hides the keyboard and hands control to the host through
                        // onPasswordRequested; the dialog is not dismissed here.
                        host.onPasswordRequested(PasswordDialog.this);
                    }
                });
                // The positive button validates the contents of passwordField with the server
                // before the password is accepted; both buttons are disabled meanwhile.
                final Button button1 = alertDialog.getButton(-1);
                // button1 is the confirm button, DialogInterface.BUTTON_POSITIVE (-1); its View
                // listener replaces the builder's empty one, so a tap starts validation without
                // closing the dialog.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling both buttons and swapping the field for the progress indicator
                        // blocks a second request while one is pending; onError reverses all four
                        // steps.
                        button1.setEnabled(false);
                        button.setEnabled(false);
                        progressIndicator.setVisibility(View.VISIBLE);
                        passwordFieldContainer.setVisibility(View.GONE);
                        // The password is read from the field at click time, and the listener
                        // later reads the field again for the local strength check.
                        final ValidateAccountRequest request = new ValidateAccountRequest(activity,
                                passwordField.getText().toString(), new RequestListener() {
                            @Override
                            public void onResponse(final Object response) {
                                final Boolean isValid = (Boolean) response;
                                // After unboxing, a true reply goes on to the local check and a
                                // false one goes to onError.
                                if (isValid) {
                                    // If the entered password is insecure the password is not
                                    // accepted and a dialog explains why.
                                    boolean isDismissable = false;

                                    if (AppUtils.isValidPassword(passwordField.getText()
                                            .toString())) {
                                        isDismissable = true;
                                    } else {
                                        // The dialog should not be dismissable if the password
                                        // does not pass the security requirements. A dialog
                                        // should appear on top of the password dialog,
                                        // explaining why the password entered is insecure.
                                        AppUtils.hideKeyboard(passwordField);
                                        // The weak case tells the host the password is still
                                        // needed and shows the weak-password dialog, whose button
                                        // signs the user out through HideKeyboardClickListener.
                                        host.onPasswordRequested(PasswordDialog.this);
                                        Dialogs.createWeakPasswordDialog(activity,
                                                new HideKeyboardClickListener(PasswordDialog.this));
                                    }
                                    if (isDismissable) {
                                        String rememberMeDurationAnalyticsString = null;

                                        // Determine the duration the user chose in the dropdown,
                                        // and package it up into a String so it can be sent with
                                        // the "remember me" analytics event.
                                        final Spinner remember_me_spinner =
                                                ((Spinner) rootView.findViewById(
                                                        R.id.remember_me_spinner));
                                        // The analytics label is the spinner entry at the
                                        // duration's ordinal, for example the entry at position 2
                                        // for LONG, so the attribute carries the text the user
                                        // saw; with remember me off it stays null and is sent as
                                        // "off".
                                        if (rememberMeDuration != null) {
                                            final SpinnerAdapter spinnerAdapter =
                                                    remember_me_spinner.getAdapter();
                                            rememberMeDurationAnalyticsString =
                                                    (String) spinnerAdapter.getItem(
                                                            rememberMeDuration.ordinal()
                                                    );
                                        }

                                        // Record whether "remember me" was on at the time of
                                        // confirming the password, and for how long.
                                        final AnalyticsTracker analyticsTracker =
                                                AnalyticsTracker.getInstance();
                                        // The event is skipped when no analytics manager exists,
                                        // and acceptance continues either way.
                                        if (analyticsTracker.analyticsManager != null) {
                                            analyticsTracker.recordEvent(
                                                    analyticsTracker.analyticsManager
                                                            .getEventClient()
                                                            .createEvent("password_remember_me")
                                                            .withAttribute("state",
                                                                    rememberMeDurationAnalyticsString == null
                                                                            ? "off"
                                                                            : rememberMeDurationAnalyticsString));
                                        }

                                        final TextView errorLabel = (TextView) rootView
                                                .findViewById(R.id.password_error);
                                        // Resets the label text and hides it so the message from
                                        // an earlier failed attempt is gone.
                                        errorLabel.setText(R.string.password_error);
                                        // hide the error message
                                        errorLabel.setVisibility(View.GONE);
                                        AppUtils.hideKeyboard(passwordField);
                                        // Saving the ordinal plus the current time in milliseconds
                                        // lets isRememberMeActive compute the deadline on the next
                                        // start.
                                        if (rememberMeDuration != null) {
                                            final AppPreferences appPreferences =
                                                    AppPreferences.getInstance(activity);
                                            appPreferences.putInt(
                                                    PreferenceKey.RememberMeDuration,
                                                    rememberMeDuration.ordinal());
                                            // The start time is written through the
                                            // SharedPreferences editor under the key's name, the
                                            // same key and type that isRememberMeActive reads with
                                            // getLong; commit() writes it before acceptance
                                            // continues.
                                            AppPreferences.getInstance(activity).prefs.edit()
                                                    .putLong(
                                                            PreferenceKey.RememberMeTimeStart.name(),
                                                            System.currentTimeMillis())
                                                    .commit();
                                        } else {
                                            // Removing both keys makes the contains check in
                                            // isRememberMeActive fail, so the next start asks for
                                            // the password again.
                                            final AppPreferences appPreferences =
                                                    AppPreferences.getInstance(activity);
                                            appPreferences.remove(PreferenceKey.RememberMeDuration);
                                            AppPreferences.getInstance(activity)
                                                    .remove(PreferenceKey.RememberMeTimeStart);
                                        }

                                        // Reached only when the server accepted the password and
                                        // the local check passed.
                                        host.onPasswordAccepted(PasswordDialog.this);
                                    }
                                } else {
                                    // A false reply is handled exactly like a failed request.
                                    onError();
                                }

                            }

                            @Override
                            public void onError() {
                                // Also reached from onResponse on a false reply; it reverses the
                                // four changes made when confirm was pressed and shows
                                // password_error.
                                passwordField.setText("");
                                final TextView errorLabel = (TextView) rootView
                                        .findViewById(R.id.password_error);
                                errorLabel.setText(R.string.password_error);
                                errorLabel.setVisibility(View.VISIBLE);
                                button1.setEnabled(true);
                                button.setEnabled(true);
                                progressIndicator.setVisibility(View.GONE);
                                passwordFieldContainer.setVisibility(View.VISIBLE);
                            }
                        });
                        request.start();
                    }
                });
                // Confirm starts enabled only when the field already has text, and the watcher
                // below keeps that rule as the user types.
                button1.setEnabled(passwordField.getText().toString().length() > 0);
                passwordField.addTextChangedListener(new TextChangeWatcher() {
                    @Override
                    public void onTextChange(CharSequence str) {
                        // Runs on every text change and enables confirm for any non-empty text,
                        // including whitespace.
                        button1.setEnabled(str.length() > 0);
                    }
                });
            }
        }
    }

    /**
     * Remember me is off on TransactionsActivity and TransactionDetailActivity: the option is
     * hidden there and isRememberMeActive returns false.
     */
    private boolean isInTransactionScreen() {
        return activity instanceof TransactionsActivity || activity instanceof TransactionDetailActivity;
    }

    /**
     * Decides whether the password step can be skipped: true only outside transaction screens,
     * when a duration is saved and its period, counted from the saved start time, has not ended.
     */
    private boolean isRememberMeActive() {
        if (isInTransactionScreen()) {
            return false;
        } else {
            boolean isRememberMeActive = false;
            final AppPreferences appPreferences = AppPreferences.getInstance(activity);
            if (appPreferences.contains(PreferenceKey.RememberMeDuration)) {
                // The stored int is used directly as an index into RememberMeDuration.values(), so
                // it must be an ordinal saved by the confirm path.
                final RememberMeDuration savedDurationOption =
                        RememberMeDuration.values()[appPreferences.getInt(
                                PreferenceKey.RememberMeDuration, -1)];
                // Falls back to -1 when no start time is stored, which puts the deadline at
                // deltaMs - 1 milliseconds after the epoch, long past, so remember me is inactive.
                long timeWhenPasswordWasEntered = appPreferences.prefs.getLong(
                        PreferenceKey.RememberMeTimeStart.name(), -1L
                );

                long deltaMs;
                // SHORT allows 300,000 ms and MEDIUM 3,600,000 ms; any other value, meaning LONG,
                // allows 43,200,000 ms, and each product fits in an int before it widens to long.
                switch (savedDurationOption) {
                    case SHORT:
                        // 5 minutes
                        deltaMs = 5 * 60 * 1000;
                        break;
                    case MEDIUM:
                        // 60 minutes
                        deltaMs = 60 * 60 * 1000;
                        break;
                    default:
                        // 12 hours
                        deltaMs = 60 * 60 * 1000 * 12;
                }
                long deadline = timeWhenPasswordWasEntered + deltaMs;
                // The deadline must be strictly later than now: a MEDIUM choice saved at 1,000,000
                // ms gives a deadline of 4,600,000 ms, and remember me stays active only while the
                // clock reads below that.
                if (deadline > System.currentTimeMillis()) {
                    isRememberMeActive = true;
                }
            }
            return isRememberMeActive;
        }
    }
}
