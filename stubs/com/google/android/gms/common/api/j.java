// Stand-in for Google Play services (not served by any registry): the API client builder
// (shrunk name j).
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class j {
    private final Context context;
    private final List<k> callbacks = new ArrayList<k>();
    private final List<l> failureListeners = new ArrayList<l>();

    public j(Context context) {
        this.context = context.getApplicationContext();
    }

    public j a(k callback) {
        callbacks.add(callback);
        return this;
    }

    public j a(l listener) {
        failureListeners.add(listener);
        return this;
    }

    /** Adds an API; the stand-in has only the location API, so there is nothing to choose. */
    public j a(Api api) {
        return this;
    }

    /** build() */
    public i a() {
        return new i(context, callbacks, failureListeners);
    }

    /** An API a client can use (the location API, com.google.android.gms.location.g.a). */
    public static final class Api {
    }
}
