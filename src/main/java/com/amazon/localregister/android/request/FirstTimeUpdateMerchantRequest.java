/*
 * Posts merchant defaults exactly like BaseUpdateMerchantRequest. It adds no behavior and no
 * marker interface, so its class name is the only difference from the base.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;

public final class FirstTimeUpdateMerchantRequest extends BaseUpdateMerchantRequest {

    public FirstTimeUpdateMerchantRequest(final Context context,
                                          final int paramNameResId,
                                          final SalesRegisterDefaults salesRegisterDefaults,
                                          final RequestListener<Boolean> listener) {
        super(context, paramNameResId, salesRegisterDefaults, listener);
    }
}
