package com.amazon.localregister.android.manager;

import android.content.Context;

import com.amazon.localregister.android.util.BitmapCache;
import com.android.volley.p;
import com.android.volley.toolbox.l;
import com.android.volley.toolbox.s;

public final class VolleyHelper
{
    public p requestQueue;

    public l imageLoader;

    //########## Static Fields

    private static VolleyHelper instance;

    //########## Static Methods

    public static synchronized VolleyHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new VolleyHelper(context.getApplicationContext());
        }
        return instance;
    }// -------------------- METHOD

    private VolleyHelper(Context context)
    {
        requestQueue = s.a(context);
        BitmapCache bc = new BitmapCache();
        // Every image loaded through this instance shares one BitmapCache.
        imageLoader = new l(requestQueue,
                                     new ImageCacheAdapter(this, bc));
    }// -------------------- METHOD
}// -------------------- CLASS
