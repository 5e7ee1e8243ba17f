package com.amazon.localregister.android;

import android.content.DialogInterface;

import com.amazon.localregister.android.request.BaseRequest;

/**
 * Retry button: restarts the same request object that failed.
 */
final class EMVAuthorizeActivity$1
    implements DialogInterface.OnClickListener
{
    final BaseRequest request;
    final EMVAuthorizeActivity activity;

    EMVAuthorizeActivity$1(EMVAuthorizeActivity activity, BaseRequest request)
    {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        request.start();
    }
}
