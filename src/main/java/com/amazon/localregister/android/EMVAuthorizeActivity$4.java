package com.amazon.localregister.android;

import android.content.DialogInterface;

import com.amazon.cardreader.android.ReaderState;

/**
 * Dismisses a non-retryable error. The DEFAULT target means finish() only closes; then the card
 * operation is cancelled.
 */
final class EMVAuthorizeActivity$4
    implements DialogInterface.OnClickListener
{
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$4(EMVAuthorizeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        this.activity.finishTarget = PaymentFlowType.DEFAULT;
        EMVAuthorizeActivity emvActivity = this.activity;
        emvActivity.cancelCardOperation(ReaderState.ONLINE_CANCEL.name());
    }
}
