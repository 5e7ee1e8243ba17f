package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.request.SimpleRequestListener;

/**
 * Reacts to the initiate micro deposits response: on a response of true it
 * tells its listener that micro deposits were initiated, on false or on an
 * error it tells its listener that they failed.
 */
public final class InitiateMicroDepositsListener extends SimpleRequestListener {

    private BankAccount bankAccount;
    private BankAccountFormListener listener;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResponse(final Object result) {
        // The result must be a Boolean. A null would throw on unboxing instead of reporting a
        // failure.
        if ((Boolean) result) {
            if (listener != null)
            {
                listener.onMicroDepositsInitiated(bankAccount);
            }
        } else {
            if (listener != null)
            {
                listener.onMicroDepositsFailed(bankAccount);
            }
        }
    }

    InitiateMicroDepositsListener(final BankAccount addBankAccount, final BankAccountFormListener listener) {
        this.bankAccount = addBankAccount;
        this.listener = listener;
    }

    /**
     * A request error is reported the same way as a false response.
     */
    @Override
    public final void onError() {
        if (listener != null) {
            listener.onMicroDepositsFailed(bankAccount);
        }
    }
}
