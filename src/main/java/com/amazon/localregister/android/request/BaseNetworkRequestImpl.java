package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.VolleyHelper;
import com.amazon.localregister.android.util.DeprecationHeaders;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Abstract request to be extended by all requests with NetworkRequest.
 *
 *
 * @param <T>
 */
public abstract class BaseNetworkRequestImpl<T> extends BaseNetworkRequest<T> {
    /**
     * One retry with backoff multiplier 0, so with the 15000 ms default there are at most two
     * attempts of 15000 ms each.
     */
    private static final int RETRIES_NUM = 1;
    boolean cacheDisabled = false;


    /**
     * Initialize Request.
     *
     * @param context
     * @param method
     *            GET/POST etc from com.android.volley.Request.Method class
     * @param l
     * @param clazz
     *
     */
    public BaseNetworkRequestImpl(Context context, int method,
            RequestListener<T> l, Class<T> clazz) {
        super(context, method, l, clazz);
    }

    @Override
    protected void init(Context context, int method, String url) {
        // A new Volley request is built for every addToQueue; this object acts as both owner and
        // request.
        networkRequest = new NetworkRequest(this, this, method, url,
                new SimpleErrorListener<T>(this));
        networkRequest.setRetryPolicy(new DefaultRetryPolicy(getTimeout(), RETRIES_NUM, 0));
        networkRequest.setShouldCache(!cacheDisabled);
    }

    @Override
    public void disableCache() {
        cacheDisabled = true;
    }

    @Override
    public final void cancel() {
        networkRequest.cancel();
    }

    @Override
    public void addToQueue() {
        // Shows a progress dialog through the UI delegate so the user knows
        // that something is happening.
        if (getUiDelegate() != null) {
            // Shown before queueing; onResponse and onTimeout hide it again.
            getUiDelegate().showWaitDialog(this);
        }
        // Initializes the network request.
        init(context, method, getUrl());
        // Adds request to queue for execution.
        VolleyHelper.getInstance(context).requestQueue.add(networkRequest);
        if (listener != null) {
            // onStart fires after the request is queued, not after it is sent.
            listener.onStart();
        }
    };

    /**
     * Volley request that delegates headers, body and response parsing to the
     * owning request.
     *
     */
    final class NetworkRequest extends Request {
        // Point back to request.
        final BaseNetworkRequestImpl owner;
        private BaseNetworkRequestImpl request;
        private boolean isDeprecated;
        private long deprecateIn;

        public NetworkRequest(BaseNetworkRequestImpl owner, BaseNetworkRequestImpl request, int method,
                String url, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.owner = owner;
            this.request = request;
        }

        /**
         * Skips storing the cache entry when caching is disabled.
         *
         * @param entry
         *            the {@link Cache.Entry} of the request to cache.
         */
        @Override
        public final Request setCacheEntry(Cache.Entry entry) {
            // With caching disabled, the entry is not attached to this request and null is
            // returned instead of the request.
            if (owner.cacheDisabled) {
                return null;
            } else {
                return super.setCacheEntry(entry);
            }
        }

        @Override
        public final Map<String, String> getHeaders() {
            return request.getHeaders();
        }

        @Override
        public final String getBodyContentType() {
            return request.getBodyContentType();
        }

        /**
         * Converts GSON model to byte block.
         */
        @Override
        public final byte[] getBody() {
            return request.getBody();
        }

        /**
         * Handles the response parsing.
         *
         * Conversion to the result type is done here, so callers won't get a cast exceptions there.
         */
        @Override
        protected final Response parseNetworkResponse(NetworkResponse response) {
            Response result;

            try {
                // The charset comes from the Content-Type header; UTF-8 is used
                // when none is given.
                String jsonString =
                        new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "UTF-8"));

                recordResponse(response, jsonString);

                // Set on the parsing thread and read later in deliverResponse.
                if (DeprecationHeaders.hasDeprecationHeader(response)) {
                    isDeprecated = true;
                    deprecateIn = DeprecationHeaders.getTimeUntilDeprecation(response);
                }

                // Any exception from getResult becomes a ParseError, so the error listener runs
                // instead of deliverResponse.
                Object parsed = owner.getResult(jsonString);
                result =
                        Response.success(parsed,
                                HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                result = Response.error(new ParseError(e));
            }
            return result;
        }

        /**
         * Handles the response delivery.
         *
         */
        @Override
        protected final void deliverResponse(Object response) {
            // The response is delivered before deprecation is handled.
            request.onResponse(response);

            if (isDeprecated) {
                // Non-Spindle requests are reported too, with isSpindleRequest false.
                owner.onVersionDeprecated(deprecateIn);
            } else if (owner.isSpindleRequest()) {
                // The request was not deprecated, but it was a successful spindle request.
                // Clear out the deprecation preferences, if they had been previously saved.
                AppPreferences.getInstance(owner.context).remove(PreferenceKey.IsDeprecated);
                AppPreferences.getInstance(owner.context).remove(PreferenceKey.LastDeprecationDisplayed);
                AppPreferences.getInstance(owner.context).remove(PreferenceKey.DeprecateInDays);
            }
        }

        /**
         * Passes the response to the response recorder on development builds.
         */
        private void recordResponse(NetworkResponse resp, String jsonData) {
            // Recording runs only when R.bool.devo is true; exceptions from the lookup or call are
            // swallowed so parsing continues.
            boolean isDev = owner.context.getResources().getBoolean(R.bool.devo);
            if (isDev) {
                try {
                    // Looked up by reflection, since the recorder class may be absent.
                    final String recorderClass = "com.amazon.localregister.android.request.ResponseRecorder";
                    Class cls = Class.forName(recorderClass);
                    if (cls != null) {
                        Object instance = cls.getMethod("getInstance").invoke(null);
                        instance.getClass().getMethod("addRecord",
                                new Class[] { String.class, String.class, int.class, String.class }).invoke(
                                instance,
                                new Object[] {
                                        request.getClass().getCanonicalName(),
                                        request.getUrl(),
                                        resp.statusCode, jsonData });
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
