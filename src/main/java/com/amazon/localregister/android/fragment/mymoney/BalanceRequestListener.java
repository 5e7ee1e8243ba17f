/*
 * Stores a fetched balance in the shared MyMoneyModel singleton. On failure it reveals the balance
 * error container inside the owning MyMoneyBalanceFragment's root view, which is the only use of
 * the fragment reference.
 */
package com.amazon.localregister.android.fragment.mymoney;

import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.BalanceModel;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;

/**
 * Request listener for {@link BalanceModel}
 */
public final class BalanceRequestListener extends SimpleRequestListener {
    final MyMoneyBalanceFragment fragment;

    public BalanceRequestListener(final MyMoneyBalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(final Object response) {
        // The cast assumes the request delivers a BalanceModel; a response of any other type
        // throws ClassCastException.
        BalanceModel balance = (BalanceModel) response;
        MyMoneyModel.getInstance().setBalance(balance);
    }

    @Override
    public void onError() {
        fragment.rootView.findViewById(R.id.account_balance_error_container)
                .setVisibility(View.VISIBLE);
    }
}
