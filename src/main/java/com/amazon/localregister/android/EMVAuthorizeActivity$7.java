package com.amazon.localregister.android;

import android.content.DialogInterface;

/**
 * The transaction was cancelled before any payment existed, so finish() returns to payment
 * selection.
 */
final class EMVAuthorizeActivity$7
    implements DialogInterface.OnClickListener
{
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$7(EMVAuthorizeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        EMVAuthorizeActivity emvActivity = this.activity;
        PaymentFlowType flowType = PaymentFlowType.OTHER_PAYMENT;
        emvActivity.finishTarget = flowType;
        this.activity.finish();
    }
}
