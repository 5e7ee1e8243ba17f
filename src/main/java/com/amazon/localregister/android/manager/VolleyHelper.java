/*
 * Process-wide holder of one Volley request queue and an ImageLoader that uses it. Image lookups
 * go through an ImageCacheAdapter over a BitmapCache created with the helper, so every caller of
 * getInstance shares the same queue and image cache.
 */
package com.amazon.localregister.android.manager;

import android.content.Context;

import com.amazon.localregister.android.util.BitmapCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public final class VolleyHelper
{
    public RequestQueue requestQueue;

    public ImageLoader imageLoader;

    //########## Static Fields

    private static VolleyHelper instance;

    //########## Static Methods

    public static synchronized VolleyHelper getInstance(Context context)
    {
        // Synchronized, so concurrent first calls still create a single instance.
        if (instance == null)
        {
            // The application context is kept, so the queue is not tied to the calling activity's
            // lifetime.
            instance = new VolleyHelper(context.getApplicationContext());
        }
        return instance;
    }// -------------------- METHOD

    private VolleyHelper(Context context)
    {
        requestQueue = Volley.newRequestQueue(context);
        BitmapCache bc = new BitmapCache();
        // The loader shares the queue above, so image fetches run alongside other requests on it.
        imageLoader = new ImageLoader(requestQueue,
                                     new ImageCacheAdapter(this, bc));
    }// -------------------- METHOD
}// -------------------- CLASS
