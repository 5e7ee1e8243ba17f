/*
 * Fetches the stored-value balance as a BalanceModel. BaseLiabilityRequest supplies the URL
 * formatting and the money-object Gson; only the endpoint resource is set here.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.BalanceModel;
import com.amazon.localregister.android.request.RequestListener;

public final class BalanceRequest extends BaseLiabilityRequest<BalanceModel> {

    public BalanceRequest(Context context, RequestListener<BalanceModel> listener) {
        super(context,
                R.string.get_stored_value_balance,
                listener,
                BalanceModel.class);
    }
}
