// Stand-in for Google Play services (not served by any registry): the API client (shrunk name i).
// Connecting hands over to the device's LocationManager: b() posts the outcome to the main looper,
// connected when the device has a LocationManager, else failed (error 1, service missing).
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class i {
    final Context context;
    private final List<k> callbacks;
    private final List<l> failureListeners;
    private boolean connected;
    private boolean connecting;

    i(Context context, List<k> callbacks, List<l> failureListeners) {
        this.context = context;
        this.callbacks = callbacks;
        this.failureListeners = failureListeners;
    }

    /** connect() */
    public void b() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                if (locationManager() != null) {
                    connected = true;
                    for (k callback : callbacks) {
                        callback.a(null);
                    }
                } else {
                    for (l listener : failureListeners) {
                        listener.a(new com.google.android.gms.common.a(1));
                    }
                }
            }
        });
    }

    /** isConnected() */
    public boolean d() {
        return connected;
    }

    /** isConnecting() */
    public boolean e() {
        return connecting;
    }

    /** The device's LocationManager, which does the work (read by the fused API in location.g). */
    public LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
