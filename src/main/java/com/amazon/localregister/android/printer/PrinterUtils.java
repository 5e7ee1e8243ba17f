package com.amazon.localregister.android.printer;

import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds printers and releases printer ports.
 *
 *
 */
public final class PrinterUtils {

    /**
     * Builds a Printer from the fields c, a and b of each port returned for the "TCP:" lookup. If
     * a com.b.a.c exception is thrown, it is logged and the printers added so far are returned, so
     * failure yields a partial or empty list rather than an exception.
     */
    public static List<Printer> getPrinters() {
        List<Printer> printers = new ArrayList<>();
        try {
            List<com.b.a.a> ports = com.b.a.b.a("TCP:");
            for (com.b.a.a port : ports) {
                printers.add(new Printer(port.c, port.a, port.b));
            }
        } catch (com.b.a.c emulationException) {
            ErrorLogger.logError("getPrinters", emulationException);
        }
        return printers;
    }

    /**
     * A null port is ignored. Any exception from releasing the port is logged rather than thrown.
     */
    public static void releasePort(com.b.a.b port) {
        if (port != null) {
            try {
                com.b.a.b.a(port);
            } catch (Exception e) {
                ErrorLogger.logError("Release port", e);
            }
        }
    }
}
