/*
 * Dialog button listener that holds a print request and its earlier printer result, and on any
 * click hands both back to PrinterManager to retry. The dialog and button index are ignored, and
 * the context is used only to obtain the PrinterManager instance.
 */
package com.amazon.localregister.android.util;

import android.content.Context;
import android.content.DialogInterface;

import com.amazon.localregister.android.request.BaseLocalRequest;
import com.amazon.localregister.android.request.printer.PrinterManager;
import com.amazon.localregister.android.request.printer.PrinterResult;

public final class RetryPrintListener implements DialogInterface.OnClickListener {
    final Context context;
    final BaseLocalRequest request;
    final PrinterResult result;

    public RetryPrintListener(Context context, BaseLocalRequest request,
            PrinterResult result) {
        this.context = context;
        this.request = request;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PrinterManager.getInstance(context).retry(request, result);
    }
}
