// Stand-in for Google Play services (not served by any registry): location listener (shrunk
// name f), b(Location) = location changed.
package com.google.android.gms.location;

import android.location.Location;

public interface f {
    void b(Location location);
}
