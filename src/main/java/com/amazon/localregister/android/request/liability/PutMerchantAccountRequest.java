/*
 * Sends a merchant account's info as a JSON body and reports success as a plain true. The
 * constructor gives the base request the put_merchant_account string resource, the listener and
 * Boolean as the result type. getBody serializes the stored info with the base class's Gson.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.request.RequestListener;

import java.nio.charset.Charset;

public final class PutMerchantAccountRequest extends BaseLiabilityRequest<Boolean> {

    private final MerchantAccount.MerchantAccountInfo merchantAccount;

    public PutMerchantAccountRequest(Context context,
                                     MerchantAccount.MerchantAccountInfo merchantAccount,
                                     RequestListener<Boolean> listener) {
        super(context, R.string.put_merchant_account, listener, Boolean.class);
        this.merchantAccount = merchantAccount;
    }

    @Override
    protected final Boolean getResult(String result) {
        // The response text is ignored, so any response that reaches this method yields true.
        return true;
    }

    @Override
    public final byte[] getBody() {
        String request = getGsonBuilder().toJson(merchantAccount);
        return request.getBytes(Charset.defaultCharset());
    }
}
