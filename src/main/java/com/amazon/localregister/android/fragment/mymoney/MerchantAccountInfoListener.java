/*
 * Second step of merchant account loading. It attaches the fetched supported time zones to the
 * account that MerchantAccountLoadListener received, then asks the fragment to load account
 * details; a failure at this step shows the same load error as the first step.
 */
package com.amazon.localregister.android.fragment.mymoney;

import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.model.mymoney.TimeZones;
import com.amazon.localregister.android.request.RequestListener;

/**
 * Request listener for time zone information
 */
final class MerchantAccountInfoListener extends RequestListener {
    private final MerchantAccount account;
    final MerchantAccountFragment fragment;

    public MerchantAccountInfoListener(final MerchantAccountFragment fragment,
                                       final MerchantAccount account) {
        this.fragment = fragment;
        // This is the account object handed over by the first step, and it receives the time
        // zones.
        this.account = account;
    }

    @Override
    public void onResponse(final Object response) {
        TimeZones timeZones = (TimeZones)response;
        account.setSupportedTimeZones(timeZones);
        fragment.loadAccountDetails();
    }

    @Override
    public void onError() {
        fragment.showLoadError();
    }
}
