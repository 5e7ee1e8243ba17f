// Stand-in for Google Play services (not served by any registry): a location request. Shrunk
// names as the app calls them: a() create, a(long) set interval, field b and c() priority,
// d() interval, e() smallest displacement. Defaults: balanced power, one hour, 0 m.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    public int b = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 3600000L;
    private float smallestDisplacement;

    public static LocationRequest a() {
        return new LocationRequest();
    }

    public LocationRequest a(long intervalMillis) {
        interval = intervalMillis;
        return this;
    }

    /** A read the app makes without using it; answers the priority, like c(). */
    public int b() {
        return b;
    }

    public int c() {
        return b;
    }

    public long d() {
        return interval;
    }

    public float e() {
        return smallestDisplacement;
    }
}
