// Stand-in for Google Play services (not served by any registry): location services:
// API, the location API, and FusedLocationApi, which hands over to the device's
// android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        /** The newest last known location of the enabled providers, or null. */
        public Location getLastLocation(GoogleApiClient client) {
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
         * Updates from the best enabled provider for the priority (the passive
         * provider for no power), delivered on the main looper.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            LocationManager manager = client.locationManager();
            String provider;
            if (request.getPriority() == LocationRequest.PRIORITY_NO_POWER) {
                // only the fixes other apps ask for
                provider = LocationManager.PASSIVE_PROVIDER;
            } else {
                Criteria criteria = new Criteria();
                if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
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
            manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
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
