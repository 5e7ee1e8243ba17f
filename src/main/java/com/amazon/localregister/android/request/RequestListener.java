/*
 * Callback for request outcomes: onResponse and onError must be implemented, while onStart is
 * optional.
 */
package com.amazon.localregister.android.request;

public abstract class RequestListener<T> {
    public void onStart() {
        // do nothing.
    }

    public abstract void onResponse(T response);

    public abstract void onError();

}
