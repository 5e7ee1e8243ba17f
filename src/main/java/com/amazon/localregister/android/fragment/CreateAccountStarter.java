/*
 * Serves as the callback of a sign-out request: once sign-out responds, whatever its result, it
 * starts a CreateAccountRequest on the login fragment's activity and routes the outcome to
 * CreateAccountResponseListener.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.request.auth.CreateAccountRequest;

final class CreateAccountStarter extends SimpleRequestListener
{

    final LoginFragment loginFragment;

    CreateAccountStarter(LoginFragment loginFragment)
    {
        this.loginFragment = loginFragment;
    }

    @Override
    public final void onResponse(Object result)
    {
        new CreateAccountRequest(this.loginFragment.activity, new CreateAccountResponseListener(this.loginFragment)).start();
    }
}
