/*
 * Turns the micro-deposit initiation response into UI feedback for
 * BankAccountVerificationFragment. A true result calls the fragment's listener with the fragment's
 * account, while a false result or an error shows a short toast.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.widget.Toast;

import com.amazon.localregister.android.request.RequestListener;

final class InitiateVerificationListener extends RequestListener {

    /**
     * Its listener and account fields are read when the response arrives, not when the request
     * starts.
     */
    final BankAccountVerificationFragment fragment;

    InitiateVerificationListener(final BankAccountVerificationFragment bankAccountVerificationFragment) {
        this.fragment = bankAccountVerificationFragment;
    }

    @Override
    public final void onResponse(final Object result)
    {
        if ((Boolean) result)
        {
            if (fragment.listener != null)
            {
                // The host receives the account stored on the fragment, not anything taken from
                // the response.
                fragment.listener.onVerificationInitiated(fragment.bankAccount);
            }
        }
        else
        {
            Toast.makeText(fragment.context, "Verification initiation failed, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onError()
    {
        Toast.makeText(fragment.context, "Verification initiation failed, please try again.", Toast.LENGTH_SHORT).show();
    }
}
