/*
 * Signals a printer failure, carrying the printer's PrinterStatus along with the message so that
 * callers can inspect it.
 */
package com.amazon.localregister.android.printer;

import com.amazon.localregister.android.request.printer.PrinterStatus;

public final class PrinterStatusException extends com.b.a.c {

    public PrinterStatus status;
    public PrinterStatusException(final String detailMessage, final PrinterStatus status) {
        super(detailMessage);
        this.status = status;
    }
}
