package com.amazon.localregister.android.dialog;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.mymoney.CreateTransferResponse;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.AppUtils;

/**
 * Handles the reply to a one-time deposit request made from the deposit settings dialog.
 */
final class OneTimeDepositListener extends SimpleRequestListener {

    final DepositSettingsFragment dialog;

    OneTimeDepositListener(final DepositSettingsFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(final Object response) {
        final CreateTransferResponse createTransferResponse = (CreateTransferResponse) response;
        // A null response is ignored: no toast, no balance change, and dismiss() is not called.
        if (createTransferResponse != null) {
            final Context context = dialog.activity;
            AppUtils.showImageToast(context,
                    context.getString(R.string.your_one_time_deposit_has_been_initiated),
                    R.drawable.cash_green);
            // The model's balance is set to null so the amount from before the deposit is not
            // kept.
            MyMoneyModel.getInstance().setBalance(null);
            dialog.dismiss();
        }
    }

}
