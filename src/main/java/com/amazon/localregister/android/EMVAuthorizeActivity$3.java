package com.amazon.localregister.android;

import android.content.DialogInterface;

import com.amazon.cardreader.android.ReaderState;

/**
 * Cancel sale. DEFAULT makes a later finish() just close this screen, then the card operation is
 * cancelled.
 */
final class EMVAuthorizeActivity$3
    implements DialogInterface.OnClickListener
{
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$3(EMVAuthorizeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        activity.finishTarget = PaymentFlowType.DEFAULT;
        activity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
    }
}
