package com.amazon.localregister.android;

import android.content.DialogInterface;

import com.amazon.cardreader.android.ReaderState;

/**
 * Other payment after a decline. The target is set before cancelling, so any later finish() opens
 * payment selection.
 */
final class EMVAuthorizeActivity$10
    implements DialogInterface.OnClickListener
{
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$10(EMVAuthorizeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        activity.finishTarget = PaymentFlowType.OTHER_PAYMENT;
        activity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
    }
}
