/*
 * First step of merchant account loading. A received account starts the supported time zone
 * request, whose MerchantAccountInfoListener finishes the chain; an error shows the fragment's
 * load error.
 */
package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.request.liability.GetSupportedTimeZoneIds;

/**
 * Request listener for the merchant account
 */
final class MerchantAccountLoadListener extends RequestListener {
    final MerchantAccountFragment fragment;

    MerchantAccountLoadListener(final MerchantAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object response) {
        MerchantAccount merchantAccount = (MerchantAccount) response;
        // A null account ends the chain quietly: neither the time zone request nor showLoadError
        // runs.
        if (merchantAccount != null) {
            new GetSupportedTimeZoneIds(fragment.context,
                    new MerchantAccountInfoListener(fragment, merchantAccount)).start();
        }
    }

    @Override
    public void onError() {
        fragment.showLoadError();
    }
}
