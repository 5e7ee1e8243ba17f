package com.amazon.localregister.android.util;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;

import java.util.Map;

/**
 * Convenience methods for reading deprecation headers, or lack thereof, from API responses.
 *
 */
public final class DeprecationHeaders {

    /**
     * Returns how much time is left until the client version that made the API call will be
     * deprecated.
     * Throws an exception if this response does not have the deprecation header. Before calling this
     * method, you should call {@link #hasDeprecationHeader} to verify that the response has this
     * header.
     *
     * @param networkResponse the response to check
     * @return the time left until deprecation
     * @throws IllegalArgumentException if there is no deprecation header in this
     * {@link NetworkResponse}.
     */
    public static long getTimeUntilDeprecation(final NetworkResponse networkResponse) {
        // Throws rather than returning a default, so callers must check hasDeprecationHeader
        // first.
        final Map<String, String> responseHeaders = networkResponse.headers;

        if (responseHeaders == null) {
            throw new IllegalArgumentException("No headers. Please call NetworkUtils." +
                    "isDeprecated() first.");
        }

        // Both methods read this same header name, so keep them in step.
        final String header = responseHeaders.get("X-Time-Until-Deprecation");

        if (TextUtils.isEmpty(header)) {
            throw new IllegalArgumentException("No required deprecation header. Please call NetworkUtils.isDeprecated() first.");
        }
        // A non-numeric header value throws NumberFormatException here, even when
        // hasDeprecationHeader returned true.
        return Long.parseLong(header);
    }

    /**
     * Returns true iff the networkResponse has the deprecation header.
     *
     * @param networkResponse the response to check
     * @return true if networkResponse has the deprecation header
     */
    public static boolean hasDeprecationHeader(final NetworkResponse networkResponse) {
        final Map<String, String> responseHeaders = networkResponse.headers;

        if (responseHeaders == null) {
            return false;
        } else {
            // A header that is present but empty counts as absent, matching the check in
            // getTimeUntilDeprecation.
            return !TextUtils.isEmpty(responseHeaders.get("X-Time-Until-Deprecation"));
        }
    }
}
