/*
 * Runs the login screen: it collects an email and password and keeps the sign-in button enabled
 * only while the email is valid and the password is non-empty. Sign-in, by button or by the
 * keyboard Done action, first runs a sign-out request, then a RegisterNewUserRequest whose result
 * goes to AuthResponseListener and back into handleAuthResult and onAuthResult. Create-account
 * also signs out first, then hands off to CreateAccountStarter. Help and privacy entries open list
 * dialogs that map each option to a web page. All views are wired in onActivityCreated, and the
 * order there matters because the text watchers read fields assigned later.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.localregister.android.ForgotPasswordActivity;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.WebActivity;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.request.AuthResult;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.auth.RegisterNewUserRequest;
import com.amazon.localregister.android.request.auth.SignoutRequest;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.util.ErrorCode;

public final class LoginFragment extends AuthFragment
{
    /**
     * These are assigned in onActivityCreated, not onCreateView, so they are null until the
     * activity exists.
     */
    EditText  usernameInput;
    EditText  passwordInput;
    View      signInButton;

    /**
     * The "prefill_username" key is read back in onActivityCreated, where a missing key counts as
     * true.
     */
    public static final LoginFragment newInstance(final boolean prefillUsername)
    {
        final LoginFragment fragment = new LoginFragment();

        final Bundle arguments = new Bundle();
        arguments.putBoolean("prefill_username", prefillUsername);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_login, null);

        // The create-account section is forced visible whenever this view is built.
        this.rootView.findViewById(R.id.create_account_container).setVisibility(View.VISIBLE);

        return this.rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        this.usernameInput = (EditText) this.rootView.findViewById(R.id.username);
        final boolean prefillUsername = this.arguments.getBoolean("prefill_username", true);

        // Prefill needs both a stored last email and the caller's consent; a stored empty string
        // is ignored.
        if (this.appState.contains(PreferenceKey.LastEmail) && prefillUsername)
        {
            final String lastEmail = this.appState.getString(PreferenceKey.LastEmail);
            if (!TextUtils.isEmpty(lastEmail))
            {
                // This runs before any watcher is attached. The watchers read passwordInput and
                // signInButton, which are still null at this point, so setting text after
                // attaching would throw.
                this.usernameInput.setText(lastEmail);
            }
        }

        // Every edit hides the inline login error and recomputes the button state from both
        // fields. The same rule sits in both watchers, so editing either field keeps them
        // consistent. For example, an accepted email with an empty password disables the button,
        // and typing one password character enables it.
        this.usernameInput.addTextChangedListener(new TextChangeWatcher()
        {
            @Override
            public final void onTextChange(CharSequence s)
            {
                LoginFragment.this.rootView.findViewById(R.id.login_error).setVisibility(View.GONE);

                if ((AppUtils.isValidEmail(LoginFragment.this.usernameInput.getText().toString()))
                        && !LoginFragment.this.passwordInput.getText().toString().isEmpty())
                {
                    LoginFragment.this.signInButton.setEnabled(true);
                } else
                {
                    LoginFragment.this.signInButton.setEnabled(false);
                }
            }
        });

        this.passwordInput = (EditText) this.rootView.findViewById(R.id.password);
        // This mirrors the username watcher so that password edits also re-evaluate the sign-in
        // button.
        this.passwordInput.addTextChangedListener(new TextChangeWatcher()
        {
            @Override
            public final void onTextChange(CharSequence s)
            {
                LoginFragment.this.rootView.findViewById(R.id.login_error).setVisibility(View.GONE);

                if ((AppUtils.isValidEmail(LoginFragment.this.usernameInput.getText().toString()))
                        && !LoginFragment.this.passwordInput.getText().toString().isEmpty())
                {
                    LoginFragment.this.signInButton.setEnabled(true);
                } else
                {
                    LoginFragment.this.signInButton.setEnabled(false);
                }
            }
        });

        this.signInButton = this.rootView.findViewById(R.id.sign_in);
        // The sign-in click signs out before registering. Email and password are read inside the
        // sign-out callback, so they reflect the fields when sign-out responds, not when the
        // button was tapped.
        this.signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                AnalyticsTracker.getInstance().trackViewClicked(LoginFragment.this.getString(R.string.analytics_sign_in));

                new SignoutRequest(LoginFragment.this.context, new SimpleRequestListener()
                {
                    @Override
                    public final void onResponse(Object result)
                    {
                        String email = LoginFragment.this.usernameInput.getText().toString();
                        // The email is saved as LastEmail before the request starts, so it is
                        // prefilled next time even if login fails.
                        LoginFragment.this.appState.putString(PreferenceKey.LastEmail, email);
                        new RegisterNewUserRequest(LoginFragment.this.activity,
                                email,
                                LoginFragment.this.passwordInput.getText().toString(),
                                new AuthResponseListener(LoginFragment.this, true)).start();
                    }
                }).start();
            }
        });

        this.rootView.findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                AnalyticsTracker.getInstance().trackViewClicked(LoginFragment.this.getString(R.string.analytics_create_an_amazon_account));

                // This chain runs sign-out, then CreateAccountStarter, then CreateAccountRequest,
                // then CreateAccountResponseListener.
                new SignoutRequest(LoginFragment.this.context, new CreateAccountStarter(LoginFragment.this)).start();
            }
        });

        this.rootView.findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                AnalyticsTracker.getInstance().trackViewClicked(LoginFragment.this.getString(R.string.analytics_forgot_password));

                ForgotPasswordActivity.start(LoginFragment.this.activity);
            }
        });

        this.setOptionsOnClick(this.rootView.findViewById(R.id.help_and_support), R.string.help_and_support,
                R.string.analytics_help_and_support, R.array.login_help_and_support_options, R.array.help_and_support_url_options);

        this.setOptionsOnClick(this.rootView.findViewById(R.id.privacy_and_terms), R.string.privacy_and_terms,
                R.string.analytics_privacy_and_terms, R.array.login_privacy_and_terms_options, R.array.privacy_and_terms_url_options);

        this.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;

                // The Done key acts only when the button is enabled, so the same validation
                // applies. It then repeats the button's sign-out-then-register sequence. Returning
                // false otherwise leaves the action to default handling.
                if ((actionId == EditorInfo.IME_ACTION_DONE) && LoginFragment.this.signInButton.isEnabled())
                {
                    AppUtils.hideKeyboard(v);

                    new SignoutRequest(LoginFragment.this.context, new SimpleRequestListener()
                    {
                        @Override
                        public final void onResponse(Object result)
                        {
                            String email = LoginFragment.this.usernameInput.getText().toString();
                            LoginFragment.this.appState.putString(PreferenceKey.LastEmail, email);
                            new RegisterNewUserRequest(LoginFragment.this.activity,
                                    email,
                                    LoginFragment.this.passwordInput.getText().toString(),
                                    new AuthResponseListener(LoginFragment.this, true)).start();
                        }
                    }).start();

                    handled = true;
                }

                return handled;
            }
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 10, whatever resultCode is, signs out and clears the
        // password.
        if (requestCode == 10)
        {
            this.signOut();
        }
    }

    /**
     * The password is cleared only after the sign-out response. Clearing it fires the password
     * watcher, which disables the sign-in button.
     */
    final void signOut()
    {
        new SignoutRequest(this.context, new SimpleRequestListener()
        {
            @Override
            public final void onResponse(Object result)
            {
                LoginFragment.this.passwordInput.setText("");
            }
        }).start();
    }

    /**
     * Sets the click listeners and onClick behavior of help and support and
     * privacy and terms.
     *
     * @param view
     *            The container view
     * @param titleResId
     *            Resource id of the title to set on list dialog
     * @param analyticsResId
     *            Analytics id to track
     * @param optionsResId
     *            Resource id of array to set options in the list
     * @param urlsResId
     *            Resource id of array of URL paths, one per option
     *
     * @see Dialogs
     */
    private void setOptionsOnClick(View view, final int titleResId, final int analyticsResId, final int optionsResId,
            final int urlsResId)
    {
        // Both arrays are read once, when the listener is set, and are matched by index. Option i
        // opens URL path i, so a URL array shorter than the options array throws
        // ArrayIndexOutOfBoundsException for the missing positions.
        final String[] stringArray = this.getResources().getStringArray(optionsResId);
        final String[] stringArray2 = this.getResources().getStringArray(urlsResId);

        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                Dialogs.createListDialog(LoginFragment.this.context, stringArray, titleResId, new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int position)
                    {
                        final String title = stringArray[position];
                        final String url = stringArray2[position];

                        String uri;
                        // The About entry is recognised by its displayed text matching
                        // R.string.about and uses the about-page base URL. Every other entry uses
                        // the web-pages base. Either way the entry's path is appended; for
                        // example, the entry at position 2 opens base + stringArray2[2].
                        if (stringArray[position].equals(LoginFragment.this.getString(R.string.about)))
                        {
                            uri = ServerUrls.getInstance(LoginFragment.this.context).getAboutWebPageUrl();
                        } else
                        {
                            uri = ServerUrls.getInstance(LoginFragment.this.context).getWebPagesBaseUrl();
                        }

                        WebActivity.launch(LoginFragment.this.context, title, uri + url);

                        AnalyticsTracker.getInstance().trackViewClicked(title);
                    }
                }, null);

                // This tracks the opening of the list, separately from the chosen entry tracked in
                // the inner listener.
                AnalyticsTracker.getInstance().trackViewClicked(LoginFragment.this.getString(analyticsResId));
            }

        });
    }

    /**
     * The result is true only when super accepts the result and the password is either empty or
     * passes isValidPassword. A password that fails the check shows a weak-password dialog whose
     * button signs out and clears the field, and the method returns false.
     */
    @Override
    protected final boolean handleAuthResult(AuthResult result, boolean signingIn)
    {
        boolean valid = false;

        if (super.handleAuthResult(result, signingIn))
        {
            final String password = this.passwordInput.getText().toString();
            if (TextUtils.isEmpty(password))
            {
                valid = true;
            } else
            {
                if (AppUtils.isValidPassword(password))
                {
                    valid = true;
                } else
                {
                    Dialogs.createWeakPasswordDialog(this.activity, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            LoginFragment.this.signOut();
                        }
                    });
                }
            }
        }

        return valid;
    }

    @Override
    protected final void onAuthResult(final AuthResult result)
    {
        this.hideLoadingDialog();

        // A linear search maps the numeric code to an ErrorCode; a code matching no constant stays
        // GENERIC.
        int errorCode = result.getErrorCode();
        ErrorCode error = ErrorCode.GENERIC;

        for (ErrorCode code : ErrorCode.values())
        {
            if (code.code == errorCode)
            {
                error = code;
                break;
            }
        }

        // REGISTER_FAILED is skipped silently. The comparison is by numeric code, so any constant
        // sharing that code is skipped too.
        if (error.code != ErrorCode.REGISTER_FAILED.code)
        {
            AnalyticsTracker.getInstance().trackLoginError(error.name());

            // Credential errors appear inline in login_error, which the watchers hide again on the
            // next edit; all other errors open a dialog.
            if (error.credentialError)
            {
                int err = error.messageResId;
                TextView loginErrorTextView = (TextView) this.rootView.findViewById(R.id.login_error);
                loginErrorTextView.setText(err);
                loginErrorTextView.setVisibility(View.VISIBLE);
            } else
            {

                Dialogs.createResourceDialog(this.context, R.string.error, error.messageResId, null);
            }
        }
    }
}
