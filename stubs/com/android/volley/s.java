// Stand-in for the shrunk Volley name s (real Volley 1.2.1 does the work): the response listener,
// an alias of Response.Listener. The nested Method lets the app's request classes write
// Method.GET/POST without importing Request.Method.
package com.android.volley;

public interface s<T> extends Response.Listener<T> {
    interface Method extends Request.Method {
    }
}
