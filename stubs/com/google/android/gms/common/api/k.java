// Stand-in for Google Play services (not served by any registry): connection callbacks
// (shrunk name k): a(Bundle) = connected, a(int) = connection suspended.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface k {
    void a(Bundle connectionHint);

    void a(int cause);
}
