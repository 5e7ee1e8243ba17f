/*
 * Subclass of AddBankAccountRequest that overrides nothing. It sends the same form body to the
 * same URL and parses the reply the same way; only its type is separate.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.model.mymoney.AddBankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.request.RequestListener;

public final class FTEAddBankAccountRequest extends AddBankAccountRequest {

    public FTEAddBankAccountRequest(Context context,
                                    AddBankAccount addBankAccount,
                                    RequestListener<BankAccount> inListener) {
        super(context, addBankAccount, inListener);
    }
}
