// Stand-in for the network receipt-printer SDK's port (obfuscated com.b.a.b, StarIO-shaped: searchPrinter,
// getPort, retreiveStatus, writePort, releasePort; not served by any registry). A simulated printer:
//  - search "TCP:" finds one printer, port name "TCP:" + system property sim.printer.address (default
//    "localhost"), MAC sim.printer.mac, model sim.printer.model; other targets find none.
//  - opening that port name appends everything written to it to the file sim.printer.file (default
//    <java.io.tmpdir>/sim-printer-<address>.prn); any other port name is not found (null).
//  - a write of the single byte 0x07 is the cash-drawer kick; simDrawerKicks() counts them.
//  - the status is built from the port state and the conditions listed in sim.printer.status (comma
//    separated: coverOpen, paperEmpty, cutterError, headOverheated, unrecoverable, offline); any condition,
//    or a released port, also makes the printer offline.
package com.b.a;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b {
    private static int drawerKicks;

    private final FileOutputStream out;
    private boolean released;

    private b(FileOutputStream out) {
        this.out = out;
    }

    /** Number of cash-drawer kicks the printer received. */
    public static synchronized int simDrawerKicks() {
        return drawerKicks;
    }

    /** The file the printer writes to. */
    public static File simOutputFile() {
        String path = System.getProperty("sim.printer.file");
        if (path != null && !path.isEmpty()) {
            return new File(path);
        }
        String name = "sim-printer-" + address().replaceAll("[^A-Za-z0-9._-]", "_") + ".prn";
        return new File(System.getProperty("java.io.tmpdir"), name);
    }

    private static String address() {
        return System.getProperty("sim.printer.address", "localhost");
    }

    /** Search. */
    public static List<a> a(String target) throws c {
        if (target == null) {
            throw new c("No search target");
        }
        List<a> found = new ArrayList<a>();
        if (target.toUpperCase().startsWith("TCP:")) {
            found.add(new a("TCP:" + address(), System.getProperty("sim.printer.mac", "00:11:62:00:00:01"),
                    System.getProperty("sim.printer.model", "Simulated receipt printer")));
        }
        return found;
    }

    /** Opens a port; null when no printer answers on that port name. */
    public static b a(String portName, String settings, Context context) throws c {
        if (portName == null || !portName.equalsIgnoreCase("TCP:" + address())) {
            return null;
        }
        File file = simOutputFile();
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            return new b(new FileOutputStream(file, true));
        } catch (IOException e) {
            throw new c("Failed to open port: " + e.getMessage());
        }
    }

    /** Releases a port. */
    public static void a(b port) throws c {
        if (port.released) {
            return;
        }
        port.released = true;
        try {
            port.out.close();
        } catch (IOException e) {
            throw new c("Failed to release port: " + e.getMessage());
        }
    }

    /** Status. */
    public d c() throws c {
        List<String> conditions = Arrays.asList(System.getProperty("sim.printer.status", "").split("\\s*,\\s*"));
        d status = new d();
        status.a = conditions.contains("coverOpen");
        status.p = conditions.contains("paperEmpty");
        status.f = conditions.contains("cutterError");
        status.d = conditions.contains("headOverheated");
        status.e = conditions.contains("unrecoverable");
        status.b = released || conditions.contains("offline")
                || status.a || status.p || status.f || status.d || status.e;
        return status;
    }

    /** Write. */
    public void a(byte[] data, int length) throws c {
        if (released) {
            throw new c("Port is released");
        }
        try {
            out.write(data, 0, length);
            out.flush();
        } catch (IOException e) {
            throw new c("Failed to write to port: " + e.getMessage());
        }
        if (length == 1 && data[0] == 7) {
            synchronized (b.class) {
                drawerKicks++;
            }
        }
    }
}
