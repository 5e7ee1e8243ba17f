/*
 * Carries a print outcome: the first constructor records success and wraps the given status in a
 * new PrinterStatus, and the second records only whether the printer was not found, leaving
 * isSuccess false.
 */
package com.amazon.localregister.android.request.printer;

import com.b.a.d;

/**
 * Used as the result for printing request
 *
 */
public final class PrinterResult {
    public boolean isSuccess;
    public PrinterStatus printerStatus;

    public PrinterResult(boolean isSuccess, d status) {
        this.isSuccess = isSuccess;
        this.printerStatus = new PrinterStatus();
        this.printerStatus.status = status;
    }

    public PrinterResult(boolean printerNotFound) {
        printerStatus = new PrinterStatus();
        printerStatus.notFound = printerNotFound;
    }
}
