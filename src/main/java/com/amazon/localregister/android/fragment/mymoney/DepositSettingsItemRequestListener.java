/*
 * Puts a fetched scheduled transfer into the shared MyMoneyModel singleton, the same place
 * DepositSettingsFragment reads its transfer from. On failure it reveals the recurring deposit
 * error container in the owning dashboard item fragment's root view.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.model.mymoney.ScheduledTransfer;
import com.amazon.localregister.android.request.SimpleRequestListener;

/**
 * Request listener for {@link ScheduledTransfer}
 */
public final class DepositSettingsItemRequestListener extends SimpleRequestListener {
    final MyMoneyDashboardDepositSettingsItemFragment fragment;

    public DepositSettingsItemRequestListener(
            final MyMoneyDashboardDepositSettingsItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object response) {
        // The cast assumes the request delivers a ScheduledTransfer; any other response type
        // throws ClassCastException.
        ScheduledTransfer scheduledTransfer = (ScheduledTransfer) response;
        MyMoneyModel.getInstance().setScheduledTransfer(scheduledTransfer);
    }

    @Override
    public void onError() {
        fragment.rootView.findViewById(R.id.recurring_deposit_error_container)
                .setVisibility(View.VISIBLE);
    }
}
