// Stand-in for the shrunk Volley name toolbox.s (real Volley 1.2.1 does the work): Volley's
// newRequestQueue, returning the alias p: a started queue with a disk cache in the app's cache
// dir and HttpURLConnection for the network.
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.p;

import java.io.File;

public final class s {
    public static p a(Context context) {
        p queue = new p(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
