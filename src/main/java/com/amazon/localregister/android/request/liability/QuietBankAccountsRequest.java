/*
 * Behaves exactly as BankAccountsRequest with the same context and listener; it differs only in
 * also implementing NoProgressModalRequest, and adds no fields or methods.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.model.mymoney.BankAccounts;
import com.amazon.localregister.android.request.NoProgressModalRequest;
import com.amazon.localregister.android.request.RequestListener;

public final class QuietBankAccountsRequest extends BankAccountsRequest implements NoProgressModalRequest {

    public QuietBankAccountsRequest(Context context, RequestListener<BankAccounts> listener) {
        super(context, listener);
    }
}
