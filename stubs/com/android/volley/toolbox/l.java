// Stand-in for the shrunk Volley name toolbox.l (real Volley 1.2.1 does the work): the image
// loader, an alias of ImageLoader over the queue p and the cache n.
package com.android.volley.toolbox;

import com.android.volley.p;

public class l extends ImageLoader {
    public l(p queue, n cache) {
        super(queue, cache);
    }
}
