// Stand-in for the network receipt-printer SDK's printer status (obfuscated com.b.a.d; not served by any
// registry). Flag meanings as BaseActivity.onPrinterError and PrinterStatus read them: a cover open,
// b offline, d head overheated, e unrecoverable error, f cutter error, p paper empty; g, h, j, k, m other
// errors the simulated printer never raises.
package com.b.a;

public class d {
    public boolean a, b, d, e, f, g, h, j, k, m, p;
}
