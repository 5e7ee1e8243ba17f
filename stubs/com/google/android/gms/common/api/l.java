// Stand-in for Google Play services (not served by any registry): connection failure listener
// (shrunk name l).
package com.google.android.gms.common.api;

public interface l {
    void a(com.google.android.gms.common.a result);
}
