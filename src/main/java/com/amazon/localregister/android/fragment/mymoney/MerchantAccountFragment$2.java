package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

/**
 * Retry button handler that runs the merchant account request again after a load error.
 */
final class MerchantAccountFragment$2
    implements android.view.View.OnClickListener
{

    MerchantAccountFragment$2(MerchantAccountFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        fragment.loadMerchantAccount();
    }

    final MerchantAccountFragment fragment;
}
