/*
 * Holds one process-wide location source. It picks the Play Services subclass when a package
 * lookup succeeds and the LocationManager subclass otherwise. Subclasses share the current
 * LocationRequest, a listener list, the application context and an activity. saveLocation writes
 * the latest fix to shared preferences and loadLocation rebuilds it when no live fix is available.
 * getLocationRequest supplies a default request when none was passed in, and
 * fallbackToLocationManager swaps the singleton for a LocationManager-based instance while keeping
 * the listeners and the request.
 */
package com.amazon.android.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A singleton instance of LocationProvider is provided for all clients to manage access to location updates provided
 * either via Play Services or LocationManager.
 */
public abstract class LocationProvider {

    /**
     * Set by getInstance on its first call and replaced only by fallbackToLocationManager.
     */
    private static LocationProvider instance;
    protected LocationRequest       locationRequest;
    protected final List<Object>    pendingListeners;
    protected final Context         context;
    protected Activity activity;

    /**
     * Returns the singleton instance.
     *
     * @param context
     *            the context
     * @return the singleton instance
     */
    public static synchronized LocationProvider getInstance(final Context context) {
        // The subclass is fixed on the first call; later calls return the same object whatever
        // context they pass.
        if (instance == null) {
            if (hasPlayServices(context)) {
                instance = new PlayServicesLocationProvider(context);
            } else {
                instance = new LocationManagerProvider(context);
            }
        }
        return instance;
    }

    private static boolean hasPlayServices(final Context context) {
        final PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws when the package is not installed, which makes this method
            // return false.
            pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected LocationProvider(final Context context) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // activity or service.
        this.context = context.getApplicationContext();
        pendingListeners = new ArrayList<Object>();
    }

    protected final void notifyListeners() {
        for (final Object listener : pendingListeners) {
        }
    }

    public final void onActivityResult(final Activity activity, final int requestCode, final int resultCode) {
        // 999 is the request code PlayServicesLocationProvider passes to startResolutionForResult;
        // other codes are ignored. On success, updates are requested again with the stored or
        // default request; otherwise an error dialog is shown on the given activity.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                requestUpdates(activity, getLocationRequest());
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage(ResourceIds.unable_to_identify_your_location);
                builder.setTitle(ResourceIds.error);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    public abstract void requestUpdates(final Activity activity, final LocationRequest locationRequest);

    public abstract Location getLastLocation();

    protected final LocationRequest getLocationRequest() {
        // Lazily built default used when no request was supplied; a later requestUpdates call may
        // overwrite the field.
        if (locationRequest == null) {
            final LocationRequest request = LocationRequest.create();
            // two minutes
            request.setInterval(120000L);
            request.getPriority();
            locationRequest = request;
        }
        return locationRequest;
    }

    protected final void saveLocation(final Location location) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("com.amazon.android.location", 0).edit();
        // Coordinates are saved as strings because SharedPreferences has no double type, and
        // commit writes synchronously. Every key is overwritten, so only the most recent fix is
        // kept.
        edit.putString("lat", String.valueOf(location.getLatitude()));
        edit.putString("lon", String.valueOf(location.getLongitude()));
        edit.putFloat("accuracy", location.getAccuracy());
        edit.putString("provider", location.getProvider());
        edit.putLong("time", location.getTime());
        edit.commit();
    }

    protected final Location loadLocation() {
        Location locatipn = null;
        final SharedPreferences sp  = context.getSharedPreferences("com.amazon.android.location", 0);
        final double             lat = Double.parseDouble(sp.getString("lat", "0"));
        final double             lon = Double.parseDouble(sp.getString("lon", "0"));
        final float              acc = sp.getFloat("accuracy", 0.0f);
        final long               t   = sp.getLong("time", 0L);
        final String             p   = sp.getString("provider", null);
        // The provider key serves as the marker that a fix was saved; without it the method
        // returns null rather than a fix at 0,0.
        if (p != null) {
            locatipn = new Location(p);
            locatipn.setAccuracy(acc);
            locatipn.setLatitude(lat);
            locatipn.setLongitude(lon);
            locatipn.setTime(t);
        }
        return locatipn;
    }

    protected final void fallbackToLocationManager() {
        // Listeners are copied before the singleton is replaced. The new instance starts updates
        // with a null activity and this instance's request, which getLocationRequest replaces with
        // the default when it is null.
        final ArrayList list = new ArrayList(pendingListeners);
        instance = new LocationManagerProvider(context);
        instance.pendingListeners.addAll(list);
        instance.requestUpdates(null, locationRequest);
    }
}
