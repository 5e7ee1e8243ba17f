/*
 * Volley ImageCache backed by the map inside a BitmapCache, keyed by URL. Lookups for URLs
 * containing "file:/" skip the map and load a scaled bitmap from disk, while stores keep the first
 * bitmap saved for each URL.
 */
package com.amazon.localregister.android.manager;

import android.graphics.Bitmap;

import com.amazon.localregister.android.util.BitmapCache;
import com.amazon.localregister.android.util.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;

final class ImageCacheAdapter implements ImageCache
{
    final VolleyHelper outer;

    final BitmapCache bc;

    ImageCacheAdapter(VolleyHelper volleyHelper, BitmapCache bc)
    {
        this.outer = volleyHelper;
        this.bc = bc;
    }

    @Override
    public Bitmap getBitmap(String url)
    {
        // local files are loaded directly instead of from the cache
        if (url.contains("file:/"))
        {
            // Local files are decoded and scaled on every lookup instead of being read from the
            // map.
            return ImageLoader.loadScaledBitmap(url);
        }
        return this.bc.bitmapCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap)
    {
        BitmapCache cache = this.bc;
        // Locking the map makes the check and the put one step between concurrent stores. A second
        // bitmap for the same URL is ignored.
        synchronized (cache.bitmapCache)
        {
            if (cache.bitmapCache.get(url) == null)
            {
                cache.bitmapCache.put(url, bitmap);
            }
        }
    }
}// -------------------- CLASS
