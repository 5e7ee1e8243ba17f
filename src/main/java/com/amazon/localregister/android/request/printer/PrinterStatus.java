package com.amazon.localregister.android.request.printer;

import com.b.a.d;

/**
 * Helper class to get the printer status.
 *
 */
public final class PrinterStatus {
    public d status;
    public boolean notFound;

    /**
     * Checks the status flags.
     *
     * @return true if flag b is set and none of the other checked flags are set.
     */
    public final boolean isOffline() {
        // Flags not listed here do not affect the result.
        return status.b && !status.k && !status.a && !status.f
                && !status.h && !status.m && !status.g
                && !status.d && !status.j && !status.p;
    }
}
