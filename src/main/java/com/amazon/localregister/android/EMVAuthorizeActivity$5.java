package com.amazon.localregister.android;

import android.content.DialogInterface;

/**
 * Yes after early card removal: finish() opens receipt options for the cancelled payment.
 */
final class EMVAuthorizeActivity$5
    implements DialogInterface.OnClickListener
{
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$5(EMVAuthorizeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        EMVAuthorizeActivity emvActivity = this.activity;
        PaymentFlowType flowType = PaymentFlowType.RECEIPT;
        emvActivity.finishTarget = flowType;
        this.activity.finish();
    }
}
