// Stand-in for the shrunk Volley name p (real Volley 1.2.1 does the work): the request queue,
// an alias of com.android.volley.RequestQueue.
package com.android.volley;

public class p extends RequestQueue {
    public p(Cache cache, Network network) {
        super(cache, network);
    }
}
