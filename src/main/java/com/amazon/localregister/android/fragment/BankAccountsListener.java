/*
 * Last step of the post-sign-in chain: receives the bank accounts, stores them in the MyMoneyModel
 * singleton when present, and picks the next screen. Only an empty account list combined with a
 * welcome start screen and the FirstTimeWizard flag leads to WelcomeActivity. Every other outcome,
 * including a null result, falls through to onError, which opens MainActivity and closes the
 * owner's activity.
 */
package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.MainActivity;
import com.amazon.localregister.android.WelcomeActivity;
import com.amazon.localregister.android.model.mymoney.BankAccounts;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.RequestListener;

final class BankAccountsListener extends RequestListener {
    final AuthFragment owner;
    boolean isWelcomeStart;
    boolean isFirstTimeWizard;
    boolean fromLogin;

    BankAccountsListener(final AuthFragment owner, final boolean isWelcomeStart, final boolean isFirstTimeWizard, final boolean fromLogin) {
        this.owner = owner;
        this.isWelcomeStart = isWelcomeStart;
        this.isFirstTimeWizard = isFirstTimeWizard;
        this.fromLogin = fromLogin;
    }

    @Override
    public final void onResponse(final Object result) {
        final BankAccounts bankAccounts = (BankAccounts) result;
        if (bankAccounts != null) {
            MyMoneyModel.getInstance().setBankAccounts(bankAccounts);
        }
        if (bankAccounts != null) {
            // Routing a non-empty list to onError reuses its MainActivity launch, so onError is
            // the default path here and not only a failure path.
            if (!bankAccounts.getBankAccounts().isEmpty()) {
                onError();
            } else {
                if (isWelcomeStart && isFirstTimeWizard) {
                    WelcomeActivity.launch(owner.context);
                    owner.closeActivity();
                } else {
                    onError();
                }
            }
        } else {
            onError();
        }
    }

    @Override
    public final void onError() {
        // fromLogin is passed through unchanged from the listener that created this one.
        MainActivity.startWithOptions(owner.context, fromLogin, true, false);
        owner.closeActivity();
    }
}
