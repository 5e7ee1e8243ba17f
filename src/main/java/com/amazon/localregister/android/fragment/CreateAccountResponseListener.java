/*
 * Handles the outcome of an account-creation request started from the login screen. A Created
 * result asks the login fragment to load account info, whether or not the fragment still has an
 * activity. When an activity is present, the progress dialog is hidden first. A Failed result then
 * shows a two-button dialog whose retry button signs out and restarts creation through
 * CreateAccountStarter. That retry ends in a new instance of this listener, so each failure can
 * offer another retry.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;

import com.amazon.localregister.android.BaseActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.auth.CreateAccountRequest.CreateAccountResult;
import com.amazon.localregister.android.request.auth.SignoutRequest;
import com.amazon.localregister.android.util.Dialogs;

final class CreateAccountResponseListener extends SimpleRequestListener
{
    final LoginFragment loginFragment;

    CreateAccountResponseListener(LoginFragment loginFragment)
    {
        this.loginFragment = loginFragment;
    }

    @Override
    public final void onResponse(Object result)
    {
        // The cast throws ClassCastException for any other result type. A null result only fails
        // the equality test in the first branch, but throws NullPointerException at the switch in
        // the second.
        CreateAccountResult createAccountResult = (CreateAccountResult) result;
        if (this.loginFragment.activity == null) // without an activity only
                                                 // a successful result is handled
        {
            if (createAccountResult == CreateAccountResult.Created)
            {
                this.loginFragment.loadAccountInfo(true);
            }
        } else
        {
            ((BaseActivity) this.loginFragment.activity).hideDialog();

            // Only Created and Failed act; any other value falls to default and does nothing
            // beyond hiding the dialog.
            switch (createAccountResult)
            {
                case Created:
                    this.loginFragment.loadAccountInfo(true);
                    break;

                case Failed:
                    final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
                    {
                        @Override
                        public final void onClick(DialogInterface dialog, int which)
                        {
                            // Retry signs out first, then CreateAccountStarter starts a fresh
                            // CreateAccountRequest whose result comes back to a new
                            // CreateAccountResponseListener.
                            new SignoutRequest(CreateAccountResponseListener.this.loginFragment.context, new CreateAccountStarter(
                                    CreateAccountResponseListener.this.loginFragment)).start();
                        }
                    };
                    // The retry button gets dialogListener and the OK button gets no listener.
                    Dialogs.createResourceTwoButtonDialog(this.loginFragment.context,
                            R.string.there_was_a_problem_creating_your_account,
                            R.string.make_sure_you_are_connected_to_internet_and_try_again, R.string.retry, android.R.string.ok,
                            dialogListener, null);
                    break;

                default:
                    break;
            }
        }
    }
}
