/*
 * Supplies locations from the platform LocationManager, acting as its own listener. requestUpdates
 * stores the request, drops this object's earlier registration and subscribes with the provider
 * that selectProvider picks from the request's priority. Each onLocationChanged persists the fix
 * through saveLocation and then calls notifyListeners. getLastLocation checks the cached fix of
 * every enabled provider, keeps the best by age and accuracy, and falls back to the persisted fix
 * when none is found.
 */
package com.amazon.android.location;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;

final class LocationManagerProvider extends LocationProvider implements LocationListener {

    private static final String TAG = LocationManagerProvider.class.getSimpleName();

    private final LocationManager locationManager;

    LocationManagerProvider(final Context context) {
        super(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public final void requestUpdates(final Activity activity, final LocationRequest locationRequest) {
        // Stored on the shared field so getLocationRequest returns it; a null argument leaves the
        // field null, and getLocationRequest then builds the two-minute default. The activity
        // argument is not used here.
        this.locationRequest = locationRequest;
        // Removing this listener first keeps repeated calls from stacking registrations.
        locationManager.removeUpdates(this);
        final LocationRequest request  = getLocationRequest();
        // No registration is made when no enabled provider matches the criteria. The interval is
        // the minimum time between updates in milliseconds and the smallest displacement is the
        // minimum distance in meters; the null Looper makes callbacks run on the calling thread's
        // looper.
        if (selectProvider(request) != null) {
            locationManager.requestLocationUpdates(selectProvider(request), request.getInterval(), request.getSmallestDisplacement(), this, null);
        }
    }

    @Override
    public final Location getLastLocation() {
        Location loc = null;
        // Only enabled providers are listed. A provider that throws, for example without location
        // permission, is logged and skipped, so the loop still checks the rest.
        for (final String provider : locationManager.getProviders(true)) {
            try {
                final Location l = locationManager.getLastKnownLocation(provider);
                boolean        i;
                if (l != null) {
                    if (loc == null) {
                        i = true;
                    } else {
                        // mt is how much newer l is than the best fix so far, in milliseconds; a
                        // gap beyond the request interval in either direction decides by age
                        // alone.
                        final long    mt  = l.getTime() - loc.getTime();
                        final boolean gr  = mt > getLocationRequest().getInterval();
                        final boolean lt  = mt < -getLocationRequest().getInterval();
                        final boolean ngr = mt > 0L;
                        if (gr) {
                            i = true;
                        } else if (lt) {
                            i = false;
                        } else {
                            // Within the interval window, accuracy decides. Android accuracy is a
                            // radius in meters, so a negative acc means l is more precise; the int
                            // cast truncates the difference, so 0.7 m counts as equal.
                            final int acc = (int) (l.getAccuracy() - loc.getAccuracy());
                            final boolean iga   = acc > 0;
                            final boolean ila   = acc < 0;
                            final boolean isiga = acc > 200;
                            final boolean ise   = (l.getProvider() == null
                                                   ? loc.getProvider() == null
                                                   : l.getProvider().equals(loc.getProvider()));
                            // Example with a 120000 ms interval: l is 30000 ms newer, 50 m against
                            // 20 m, so acc is 30. It is neither more precise nor equally precise,
                            // but it is newer, at most 200 m worse and from the same provider, so
                            // it wins; from a different provider it loses.
                            if (ila) {
                                i = true;
                            } else if (ngr && !iga) {
                                i = true;
                            } else if (ngr && !isiga && ise) {
                                i = true;
                            } else {
                                i = false;
                            }
                        }
                    }
                } else {
                    i = false;
                }
                if (i) {
                    loc = l;
                }
            } catch (Exception e) {
                Log.e(TAG, "Invalid location provider", e);
            }
        }
        // The chosen fix is persisted for later calls; with none found, the last persisted fix is
        // returned, or null if nothing was ever saved.
        if (loc != null) {
            saveLocation(loc);
        } else {
            loc = loadLocation();
        }
        return loc;
    }

    /**
     * Selects the best enabled provider for the priority of the request. Refer to the Precision and Battery related
     * information in {@link LocationRequest}.
     *
     * @param locationRequest
     *            The LocationRequest
     * @return The name of the best enabled provider, or null if there is none
     */
    private String selectProvider(final LocationRequest locationRequest) {
        String provider;
        final Criteria criteria = new Criteria();
        // BALANCED and LOW_POWER share the medium settings; any other priority leaves the Criteria
        // at its defaults.
        switch (locationRequest.getPriority()) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                criteria.setPowerRequirement(Criteria.POWER_HIGH);
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
                break;
            case LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY:
            case LocationRequest.PRIORITY_LOW_POWER:
                criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                criteria.setPowerRequirement(Criteria.POWER_LOW);
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                break;
        }
        // The true flag limits the choice to enabled providers, so the result can be null.
        provider = locationManager.getBestProvider(criteria, true);
        return provider;
    }

    @Override
    public final void onLocationChanged(final Location arg0) {
        // Persisted before notifying, so the stored copy is already current when listeners run.
        saveLocation(arg0);
        notifyListeners();
    }

    /**
     * Provider enable, disable and status changes are ignored; the provider choice is only redone
     * on the next requestUpdates.
     */
    @Override
    public final void onProviderDisabled(final String arg0) {
    }

    @Override
    public final void onProviderEnabled(final String arg0) {
    }

    @Override
    public final void onStatusChanged(final String arg0, final int arg1, final Bundle arg2) {
    }
}
