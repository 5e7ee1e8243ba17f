package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.MyMoneyActivity;

/**
 * Retry for the bank account section. It delegates to the activity's retryFailedLoads, so the host
 * must be a MyMoneyActivity.
 */
final class MyMoneyDashboardBankAccountsItemFragment$1
    implements android.view.View.OnClickListener
{

    MyMoneyDashboardBankAccountsItemFragment$1(MyMoneyDashboardBankAccountsItemFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        ((MyMoneyActivity)fragment.activity).retryFailedLoads();
    }

    final MyMoneyDashboardBankAccountsItemFragment fragment;
}
