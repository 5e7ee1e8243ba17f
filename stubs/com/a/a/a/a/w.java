// Stand-in for a MagTek SCRA SDK configuration part (obfuscated com.a.a.a.a.w; not served by any registry).
// MagtekReaderDevice only creates it.
package com.a.a.a.a;

public class w {
}
