/*
 * Turns a Volley error into one of three callbacks on a SimpleVolleyListener. A null error or one
 * with no network response becomes a timeout. A deprecation header whose date has passed becomes a
 * version-deprecated call. Otherwise the body is parsed into a bad network response. Parsing picks
 * BadPaymentResponse when the listener is a BasePaymentRequest. Any exception on that path is
 * logged and reported as a null bad response.
 */
package com.amazon.localregister.android.request;

import com.amazon.localregister.android.model.BadNetworkResponse;
import com.amazon.localregister.android.model.payment.BadPaymentResponse;
import com.amazon.localregister.android.util.DeprecationHeaders;
import com.amazon.localregister.android.util.ErrorLogger;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.Charset;

public class SimpleErrorListener<T> implements Response.ErrorListener {

    protected final SimpleVolleyListener<T> listener;

    public SimpleErrorListener(SimpleVolleyListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A null error and an error that carries no network response are both reported as a
        // timeout.
        if (volleyError == null) {
            listener.onTimeout();
        } else if (volleyError.networkResponse == null) {
            listener.onTimeout();
        } else {
            try {
                if (DeprecationHeaders.hasDeprecationHeader(volleyError.networkResponse)) {
                    long timeUntilDeprecation = DeprecationHeaders.getTimeUntilDeprecation(volleyError.networkResponse);
                    if (timeUntilDeprecation < 0) {
                        // the deprecation date has passed
                        listener.onVersionDeprecated(timeUntilDeprecation);
                        return;
                    }
                    // otherwise handle the error as usual
                }

                // The body is decoded with the platform default charset, whatever the response
                // declares.
                final String bodyString = new String(volleyError.networkResponse.data, Charset.defaultCharset());

                ErrorLogger.logError(this, "Failed to perform request. Response is " + bodyString);
                final Gson gson = new GsonBuilder().create();
                BadNetworkResponse badNetworkResponse;
                // The listener's runtime type picks the shape to parse into: BadPaymentResponse
                // for a BasePaymentRequest, and BadNetworkResponse otherwise.
                if (listener instanceof BasePaymentRequest) {
                    badNetworkResponse = gson.fromJson(bodyString, BadPaymentResponse.class);
                } else {
                    badNetworkResponse = gson.fromJson(bodyString, BadNetworkResponse.class);
                }
                // An empty body makes fromJson return null, so this line throws and the catch
                // reports null instead.
                badNetworkResponse.setHttpStatusCode(String.valueOf(volleyError.networkResponse.statusCode));
                listener.onBadNetworkResponse(badNetworkResponse);
            } catch (Exception e) {
                ErrorLogger.logError(this, "Failed to parse response", e);
                listener.onBadNetworkResponse(null);
            }
        }
    }
}
