package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.dialog.DepositSettingsFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;

/**
 * Edit deposits button. It logs the tap for analytics, then shows DepositSettingsFragment as a
 * dialog through the fragment's fragmentManager.
 */
final class MyMoneyDashboardDepositSettingsItemFragment$1
    implements android.view.View.OnClickListener
{

    MyMoneyDashboardDepositSettingsItemFragment$1(MyMoneyDashboardDepositSettingsItemFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        AnalyticsTracker.getInstance().trackViewClicked(fragment.getString(R.string.analytics_edit_deposits));
        DepositSettingsFragment.newInstance().show(fragment.fragmentManager, "mymoney_deposit_settings_dialog");
    }

    final MyMoneyDashboardDepositSettingsItemFragment fragment;
}
