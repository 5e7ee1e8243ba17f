package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;

final class MyMoneyDashboardBankAccountsItemFragment$2
    implements android.view.View.OnClickListener
{

    MyMoneyDashboardBankAccountsItemFragment$2(MyMoneyDashboardBankAccountsItemFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        // Logs the tap under the analytics_bank_accounts label, then opens the bank account
        // dialog.
        AnalyticsTracker.getInstance().trackViewClicked(fragment.getString(R.string.analytics_bank_accounts));
        fragment.showBankAccountDialog();
    }

    final MyMoneyDashboardBankAccountsItemFragment fragment;
}
