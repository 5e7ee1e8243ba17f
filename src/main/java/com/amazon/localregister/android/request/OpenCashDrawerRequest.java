/*
 * Opens a printer-attached cash drawer as a local background task. doInBackground connects using
 * the printer's IP address, writes a one-byte command, and releases the port whether or not the
 * write succeeds. deliverResult then hands the true or false outcome to the listener, and no error
 * or progress modal is shown.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.printer.PrinterUtils;
import com.amazon.localregister.android.util.ErrorLogger;
import com.b.a.b;
import com.b.a.c;

/**
 * A request to open the cash drawer attached to a printer.
 */
public final class OpenCashDrawerRequest extends BaseLocalRequest<Boolean>
        implements NoErrorModalRequest, NoProgressModalRequest {

    private final Printer printer;

    public OpenCashDrawerRequest(final Context context,
                                 final Printer printer,
                                 final RequestListener<Boolean> listener) {
        super(context, listener);
        this.printer = printer;
    }

    @Override
    protected final Boolean doInBackground() {
        try {
            final b posPrinter = b.a(printer.getIpAddress(), "", context);
            // A null result, or a true value in the field checked on it, counts as failure.
            // Throwing here sends that case through the same catch that logs the error and returns
            // false.
            if (posPrinter == null || posPrinter.c().b) {
                throw new c("Failed to open port.");
            }
            try {
                // This sends the cash drawer open command.
                posPrinter.a(new byte[]{7}, 1);
            } finally {
                // Release sits in finally so the port is freed even when the write throws.
                PrinterUtils.releasePort(posPrinter);
            }
        } catch (Exception e) {
            // Any exception, including one from releasing the port, is logged and turned into
            // false instead of propagating.
            ErrorLogger.logError(this, e, "Failed to open cash drawer.");
            return false;
        }
        return true;
    }

    @Override
    protected final void deliverResult(Boolean result) {
        // With no listener, the result is simply dropped.
        if (listener != null) {
            listener.onResponse(result);
        }
    }
}
