/*
 * On a cancel tap, calls onCancel on the fragment's listener when one is set, and tracks the click
 * in every case.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;

final class CancelClickListener implements View.OnClickListener
{
    final MyMoneyOneTimeDepositFragment outer;

    CancelClickListener(MyMoneyOneTimeDepositFragment myMoneyOneTimeDepositFragment)
    {
        this.outer = myMoneyOneTimeDepositFragment;
    }

    @Override
    public void onClick(final View v)
    {
        if (this.outer.listener != null)
        {
            this.outer.listener.onCancel();
        }

        AnalyticsTracker.getInstance().trackViewClicked(this.outer.getString(R.string.analytics_cancel));
    }
}// -------------------- CLASS
