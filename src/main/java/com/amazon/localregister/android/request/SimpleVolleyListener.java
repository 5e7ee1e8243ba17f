package com.amazon.localregister.android.request;

import com.amazon.localregister.android.model.BadNetworkResponse;
import com.android.volley.Response;

/**
 * Adds the three error outcomes that SimpleErrorListener reports: deprecation, timeout and
 * unparsed or parsed error body.
 */
public interface SimpleVolleyListener<T> extends Response.Listener<T> {

    void onVersionDeprecated(long timeUntilDeprecation);

    void onTimeout();

    /**
     * @param response if null, it means the response could not be parsed into a BadNetworkResponse
     */
    void onBadNetworkResponse(BadNetworkResponse response);
}
