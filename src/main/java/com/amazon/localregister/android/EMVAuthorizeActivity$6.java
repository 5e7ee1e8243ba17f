package com.amazon.localregister.android;

import android.content.DialogInterface;

/**
 * No after early card removal: finish() returns to payment selection.
 */
final class EMVAuthorizeActivity$6
    implements DialogInterface.OnClickListener
{
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$6(EMVAuthorizeActivity activity)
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
