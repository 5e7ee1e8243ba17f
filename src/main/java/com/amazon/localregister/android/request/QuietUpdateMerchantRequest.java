/*
 * Posts merchant defaults exactly as BaseUpdateMerchantRequest does, inheriting all behavior
 * unchanged. It carries both marker interfaces, so it runs without an error modal or a progress
 * modal.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;

public final class QuietUpdateMerchantRequest extends BaseUpdateMerchantRequest
    implements NoErrorModalRequest, NoProgressModalRequest {

    public QuietUpdateMerchantRequest(final Context context,
                                      final int paramNameResId,
                                      final SalesRegisterDefaults salesRegisterDefaults,
                                      final RequestListener<Boolean> listener) {
        super(context, paramNameResId, salesRegisterDefaults, listener);
    }
}
