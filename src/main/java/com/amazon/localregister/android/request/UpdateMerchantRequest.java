/*
 * Passes the merchant id, default values and Boolean listener straight through to
 * BaseUpdateMerchantRequest, adding only the NoProgressModalRequest interface.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;

/**
 * Update merchant default settings.
 *
 */
public final class UpdateMerchantRequest extends BaseUpdateMerchantRequest implements NoProgressModalRequest {

    public UpdateMerchantRequest(final Context context, final int merchantId,
            final SalesRegisterDefaults defaultValues, final RequestListener<Boolean> listener) {
        super(context, merchantId, defaultValues, listener);
    }
}
