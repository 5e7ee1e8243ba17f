// Stand-in for the network receipt-printer SDK's checked port exception (obfuscated com.b.a.c; not served by
// any registry). PrinterStatusException extends it.
package com.b.a;

public class c extends Exception {
    public c(String message) {
        super(message);
    }
}
