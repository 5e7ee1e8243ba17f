// Stand-in for the shrunk Volley name toolbox.n (real Volley 1.2.1 does the work): the image
// cache, ImageLoader.ImageCache with a(String) = getBitmap and a(String, Bitmap) = putBitmap.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

public interface n extends ImageLoader.ImageCache {
    Bitmap a(String url);

    void a(String url, Bitmap bitmap);

    @Override
    default Bitmap getBitmap(String url) {
        return a(url);
    }

    @Override
    default void putBitmap(String url, Bitmap bitmap) {
        a(url, bitmap);
    }
}
