// Stand-in for the MagTek SCRA SDK's configuration exception (obfuscated com.a.a.a.a.k; not served by any
// registry).
package com.a.a.a.a;

public class k extends Exception {
    public k(String message) {
        super(message);
    }
}
