package com.amazon.android.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.k;
import com.google.android.gms.common.api.l;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.f;
import com.google.android.gms.location.g;

final class PlayServicesLocationProvider extends LocationProvider implements k, l, f {

    private static final String TAG = PlayServicesLocationProvider.class.getSimpleName();

    // The API client
    private i apiClient;

    /**
     * Initializing the API Client.
     *
     * @param context
     *            The Android context
     */
    PlayServicesLocationProvider(final Context context) {
        super(context);
        // The casts pick the a(...) overload for each interface, since this class implements both
        // k and l.
        apiClient = new j(context)
                .a((k) this)
                .a((l) this)
                .a(g.a)
                .a();
    }

    @Override
    public final void requestUpdates(final Activity activity, final LocationRequest locationRequest) {
        // Kept only until a(Bundle) or a(conn) runs; both clear it.
        this.activity = activity;
        this.locationRequest = locationRequest;
        if (!apiClient.e()) {
            apiClient.b();
        }
    }

    @Override
    public final Location getLastLocation() {
        Location location = null;
        if (apiClient.d()) {
            location = g.b.a(apiClient);
        }
        // A missing live location falls back to the stored one; a live one is saved.
        if (location == null) {
            location = loadLocation();
        } else {
            saveLocation(location);
        }
        return location;
    }

    /**
     * Gets the last location, notifies the listeners and requests location updates.
     */
    @Override
    public final void a(final Bundle arg0) {
        activity = null;
        // Called for its saving side effect; the result is discarded.
        getLastLocation();
        notifyListeners();
        g.b.a(apiClient, getLocationRequest(), this);
    }

    /**
     * Saves the new location and notifies the listeners.
     */
    @Override
    public final void b(final Location arg0) {
        saveLocation(arg0);
        notifyListeners();
    }

    /**
     * Tries to resolve the connection failure; falls back to LocationManager if that throws.
     */
    @Override
    public final void a(final com.google.android.gms.common.a conn) {
        try {
            if (conn.a()) {
                // Request code checked by onActivityResult().
                conn.a(activity, 999);
            } else if (com.google.android.gms.common.g.a(conn.b())) {
                com.google.android.gms.common.g.a(conn.b(), activity).show();
            }
        } catch (Exception e) {
            // Replaces the singleton; this object is no longer returned by getInstance().
            fallbackToLocationManager();
            Log.e(TAG, "Failed to resolve failure.", e);
        }
        activity = null;
    }

    @Override
    public final void a(final int arg0) {
    }
}
