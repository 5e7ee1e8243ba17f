/*
 * Fetches the merchant's bank accounts. The base class handles each response first. Then, the
 * first time any active and verified account appears, the current time is stored in the saved
 * rate-me tracking state.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccounts;
import com.amazon.localregister.android.model.tracking.RateMeState;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.util.AppStatePrefs;

import java.util.List;

public class BankAccountsRequest extends BaseLiabilityRequest<BankAccounts> {
    /**
     * Error-code string that callers can compare against a failed response's code.
     */
    public static final String ERROR_CODE_EMAIL_NOT_VERIFIED = "EMAIL_NOT_VERIFIED";

    public BankAccountsRequest(Context context, RequestListener<BankAccounts> listener) {
        super(context, R.string.get_bank_accounts, listener, BankAccounts.class);
    }

    @Override
    public void onResponse(BankAccounts response) {
        // Runs the base handling first, so the listener gets the response before the tracking
        // state is touched.
        super.onResponse(response);
        if (response != null) {
            List<BankAccount> bankAccounts = response.getBankAccounts();
            if (bankAccounts != null && !bankAccounts.isEmpty()) {
                RateMeState currentState = AppStatePrefs.getRateMeState(context);
                // Zero means no time is recorded yet. Once a time is stored, later responses skip
                // the loop and the first timestamp is kept.
                if (currentState.getFirstBankAccountVerifiedSince() == 0) {
                    for (BankAccount bankAccount : bankAccounts) {
                        if (bankAccount.isActiveAndVerified()) {
                            currentState.setFirstBankAccountVerifiedSince(System.currentTimeMillis());
                            AppStatePrefs.saveRateMeState(context, currentState);
                            // Stops at the first active, verified account, so the state is saved
                            // at most once per response.
                            break;
                        }
                    }
                }
            }
        }
    }
}
