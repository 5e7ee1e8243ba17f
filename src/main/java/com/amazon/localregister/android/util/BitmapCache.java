/*
 * Keeps an in-memory least-recently-used cache of bitmaps keyed by string. Its capacity is 2 MiB,
 * measured by each bitmap's byte count.
 */
package com.amazon.localregister.android.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache {
    public final LruCache<String, Bitmap> bitmapCache =
            new LruCache<String, Bitmap>(2 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
}
