/*
 * Obtains locations through the Google Play Services fused location API. requestUpdates records
 * the request and activity and starts connecting. Once connected, onConnected refreshes and stores
 * the last fix, notifies listeners and subscribes this object to updates, and each later update is
 * saved and announced the same way. When connecting fails, onConnectionFailed asks the user to
 * resolve the problem through the activity, and if that throws it hands over to the
 * LocationManager-based provider.
 */
package com.amazon.android.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

final class PlayServicesLocationProvider extends LocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = PlayServicesLocationProvider.class.getSimpleName();

    // The API client
    private GoogleApiClient apiClient;

    /**
     * Initializing the API Client.
     *
     * @param context
     *            The Android context
     */
    PlayServicesLocationProvider(final Context context) {
        super(context);
        // Built once, with this object as both connection and failure callback; it connects only
        // when requestUpdates is called.
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public final void requestUpdates(final Activity activity, final LocationRequest locationRequest) {
        // Kept only until onConnected or onConnectionFailed runs; both clear it.
        this.activity = activity;
        this.locationRequest = locationRequest;
        // Skipping connect while a connection is in progress avoids a second attempt; the newly
        // stored request still takes effect in onConnected.
        if (!apiClient.isConnecting()) {
            apiClient.connect();
        }
    }

    @Override
    public final Location getLastLocation() {
        Location location = null;
        // Without a connection the fused API is not queried, so the persisted fix is returned
        // instead, which may be null.
        if (apiClient.isConnected()) {
            location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        }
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
    public final void onConnected(final Bundle arg0) {
        activity = null;
        getLastLocation();
        notifyListeners();
        // getLocationRequest gives the request from requestUpdates, or the two-minute default if
        // that was null.
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, getLocationRequest(), this);
    }

    /**
     * Saves the new location and notifies the listeners.
     */
    @Override
    public final void onLocationChanged(final Location arg0) {
        saveLocation(arg0);
        notifyListeners();
    }

    /**
     * Tries to resolve the connection failure; falls back to LocationManager if that throws.
     */
    @Override
    public final void onConnectionFailed(final ConnectionResult conn) {
        try {
            if (conn.hasResolution()) {
                // 999 is the code LocationProvider.onActivityResult checks before it retries or
                // shows its error dialog.
                conn.startResolutionForResult(activity, 999);
            } else if (GooglePlayServicesUtil.isUserRecoverableError(conn.getErrorCode())) {
                GooglePlayServicesUtil.getErrorDialog(conn.getErrorCode(), activity).show();
            }
        } catch (Exception e) {
            fallbackToLocationManager();
            Log.e(TAG, "Failed to resolve failure.", e);
        }
        // Cleared so the activity is not held after the failure has been handled.
        activity = null;
    }

    @Override
    public final void onConnectionSuspended(final int arg0) {
    }
}
