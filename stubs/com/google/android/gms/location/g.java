// Stand-in for Google Play services (not served by any registry): location services (shrunk
// name g): a = the location API, b = the fused location API, which hands over to the device's
// android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;

public class g {
    public static final j.Api a = new j.Api();
    public static final FusedApi b = new FusedApi();

    public static class FusedApi {
        /** getLastLocation: the newest last known location of the enabled providers, or null. */
        public Location a(i client) {
            LocationManager manager = client.locationManager();
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        /**
         * requestLocationUpdates: updates from the best enabled provider for the priority (the passive
         * provider for no power), delivered on the main looper.
         */
        public void a(i client, LocationRequest request, final f listener) {
            LocationManager manager = client.locationManager();
            String provider;
            if (request.c() == LocationRequest.PRIORITY_NO_POWER) {
                // only the fixes other apps ask for
                provider = LocationManager.PASSIVE_PROVIDER;
            } else {
                Criteria criteria = new Criteria();
                if (request.c() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setPowerRequirement(Criteria.POWER_HIGH);
                } else {
                    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                    criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
                }
                provider = manager.getBestProvider(criteria, true);
            }
            if (provider == null) {
                return;
            }
            manager.requestLocationUpdates(provider, request.d(), request.e(), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.b(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
    }
}
