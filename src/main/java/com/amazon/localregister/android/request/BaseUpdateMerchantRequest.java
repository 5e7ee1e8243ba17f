/*
 * Sends the merchant's SalesRegisterDefaults as a POST to the merchant save path and reports
 * success as true without reading the reply. The First-time and Quiet variants reuse this behavior
 * unchanged.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.android.volley.Request.Method;

public class BaseUpdateMerchantRequest extends BaseSpindleRequest<Boolean> {

    private final SalesRegisterDefaults salesRegisterDefaults;
    /**
     * Only stored here and handed out through getParamNameResId; the body model is the defaults
     * object alone, so this value does not enter it.
     */
    private final int paramNameResId;

    public BaseUpdateMerchantRequest(final Context context,
                                     final int paramNameResId,
                                     final SalesRegisterDefaults salesRegisterDefaults,
                                     final RequestListener<Boolean> listener) {
        super(context, Method.POST, R.string.merchant_save_path, listener, Boolean.class);
        this.salesRegisterDefaults = salesRegisterDefaults;
        this.paramNameResId = paramNameResId;
    }

    public int getParamNameResId() {
        return paramNameResId;
    }

    @Override
    protected Boolean getResult(final String responseData) {
        // The response content is never read, so any reply passed to getResult yields true.
        return true;
    }

    @Override
    protected Object getRequestModel() {
        // Returns the caller's defaults object itself as the body model, with no copy or extra
        // fields.
        return salesRegisterDefaults;
    }
}
