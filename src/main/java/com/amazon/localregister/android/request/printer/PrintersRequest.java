/*
 * Fetches the printer list in doInBackground through PrinterUtils.getPrinters and hands it to the
 * listener, treating a null or empty list as a printer-not-found error.
 */
package com.amazon.localregister.android.request.printer;

import android.content.Context;

import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.printer.PrinterUtils;
import com.amazon.localregister.android.request.BaseLocalRequest;
import com.amazon.localregister.android.request.NoProgressModalRequest;
import com.amazon.localregister.android.request.RequestListener;

import java.util.List;

/**
 * Lists the available printers.
 */
public final class PrintersRequest extends BaseLocalRequest<List<Printer>> implements NoProgressModalRequest {

    public PrintersRequest(Context context, RequestListener<List<Printer>> listener) {
        super(context, listener);
    }

    @Override
    protected final List<Printer> doInBackground() {
        List<Printer> printers = PrinterUtils.getPrinters();

        return printers;
    }

    @Override
    protected final void deliverResult(List<Printer> printers) {
        // A null or empty list is reported twice: to the UI delegate as a PrinterResult with
        // notFound set, and to the listener, if any, through onError; a non-empty list goes to
        // onResponse.
        if (printers == null || printers.isEmpty()) {
            getUiDelegate().onPrinterError(this, new PrinterResult(true));

            if (listener != null) {
                listener.onError();
            }
        } else if (listener != null) {
            listener.onResponse(printers);
        }
    }
}
