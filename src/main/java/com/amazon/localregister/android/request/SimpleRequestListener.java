/*
 * A RequestListener for callers that only care about success. Errors are silently ignored, and
 * only onResponse must be written.
 */
package com.amazon.localregister.android.request;

public abstract class SimpleRequestListener<T> extends RequestListener<T> {
    @Override
    public void onError() {
        // no-op
    }

    @Override
    public abstract void onResponse(T response);
}
