// Stand-in for a MagTek SCRA SDK configuration part (obfuscated com.a.a.a.a.s; not served by any registry).
package com.a.a.a.a;

public class s {
    public b a;
    public w b;
    public String c;
}
