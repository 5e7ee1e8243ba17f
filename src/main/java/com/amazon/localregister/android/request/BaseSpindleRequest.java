package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.ServerUrls;

/**
 * The base class of spindle requests.
 * The base URL is read from {@link com.amazon.localregister.android.ServerUrls} through constructor.
 * @param <T> The type of the result.
 */
public abstract class BaseSpindleRequest<T> extends BaseNetworkRequestImpl<T> {
    private String url;

    public BaseSpindleRequest(final Context context,
                              final int method,
                              final int pathResId,
                              final RequestListener<T> listener,
                              final Class<T> clazz) {
        super(context, method, listener, clazz);
        // Fixed at construction, so a later change in ServerUrls does not reach requests already
        // built. The two strings are joined with no separator added.
        url = ServerUrls.getInstance(context).getBaseUrl() + context.getString(pathResId);
    }

    /**
     * Leaves url null, so getUrl returns null unless a subclass overrides it.
     */
    public BaseSpindleRequest(final Context context, final int method, final RequestListener<T> listener,
                              final Class<T> clazz) {
        super(context, method, listener, clazz);
    }

    /**
     * @return The complete URL of the spindle endpoint, or null if no path was given.
     */
    @Override
    public String getUrl() {
        return url;
    }
}
