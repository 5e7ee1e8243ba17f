package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.MyMoneyActivity;

/**
 * Retry for a failed balance load. The host activity must be a MyMoneyActivity, or the cast throws
 * a ClassCastException.
 */
final class MyMoneyBalanceFragment$2
    implements android.view.View.OnClickListener
{

    MyMoneyBalanceFragment$2(MyMoneyBalanceFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        ((MyMoneyActivity)fragment.activity).retryFailedLoads();
    }

    final MyMoneyBalanceFragment fragment;
}
