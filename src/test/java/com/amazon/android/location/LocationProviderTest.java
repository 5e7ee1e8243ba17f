package com.amazon.android.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.amazon.localregister.android.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The last location the app sends: the best of the providers' fixes, and the stored one when no
 * provider has a fix.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest extends AppTestBase {
    @Test
    public void bestFixIsSentAndKeptForWhenNoProviderHasOne() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 47.6, 40f, 1420000000000L));
        // A minute newer (inside the two-minute window) but far less accurate, from another provider.
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 47.7, 250f, 1420000060000L));
        LocationProvider provider = LocationProvider.getInstance(app);

        assertEquals(47.6, provider.getLastLocation().getLatitude(), 0);

        // Location turned off: the fix kept from before is sent.
        shadowOf(locations).setLocationEnabled(false);
        Location stored = provider.getLastLocation();
        assertEquals(47.6, stored.getLatitude(), 0);
        assertEquals(40f, stored.getAccuracy(), 0);
        assertEquals(1420000000000L, stored.getTime());
    }

    private static Location fix(String provider, double latitude, float accuracy, long time) {
        Location l = new Location(provider);
        l.setLatitude(latitude);
        l.setLongitude(-122.3);
        l.setAccuracy(accuracy);
        l.setTime(time);
        return l;
    }
}
