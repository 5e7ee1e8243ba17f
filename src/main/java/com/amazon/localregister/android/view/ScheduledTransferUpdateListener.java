/*
 * When a scheduled transfer request responds, this tells MyMoneyModel to update its scheduled
 * transfer and ignores the response body. ValidateDepositsResponseListener passes it along with
 * the default daily transfer it creates.
 */
package com.amazon.localregister.android.view;

import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.SimpleRequestListener;

final class ScheduledTransferUpdateListener extends SimpleRequestListener<Object> {
    final BankAccountView view;

    ScheduledTransferUpdateListener(BankAccountView bankAccountView) {
        view = bankAccountView;
    }

    @Override
    public final void onResponse(Object response) {
        MyMoneyModel.getInstance().updateScheduledTransfer();
    }
}
