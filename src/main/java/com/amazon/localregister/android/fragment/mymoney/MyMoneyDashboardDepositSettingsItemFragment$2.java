package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.MyMoneyActivity;

/**
 * Retry for a failed scheduled transfer load. The host activity must be a MyMoneyActivity, or the
 * cast throws.
 */
final class MyMoneyDashboardDepositSettingsItemFragment$2
    implements android.view.View.OnClickListener
{

    MyMoneyDashboardDepositSettingsItemFragment$2(MyMoneyDashboardDepositSettingsItemFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        ((MyMoneyActivity)fragment.activity).retryFailedLoads();
    }

    final MyMoneyDashboardDepositSettingsItemFragment fragment;
}
