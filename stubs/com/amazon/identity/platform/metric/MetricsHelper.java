// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): its metrics, as a plain
// stand-in: counters are kept in memory and logged; nothing is sent.
package com.amazon.identity.platform.metric;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MetricsHelper {
    private static final Map<String, Integer> COUNTERS = new ConcurrentHashMap<String, Integer>();

    private MetricsHelper() {
    }

    public static void incrementCounter(String name) {
        Log.i("MetricsHelper", name + " = " + COUNTERS.merge(name, 1, Integer::sum));
    }
}
