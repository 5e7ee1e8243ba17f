package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.ServerUrls;
import com.android.volley.Request.Method;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Base class for Coral shim requests.
 *
 * @param <T>
 *            the type of the result while constructing the final result via
 *            getResult
 */
public abstract class BaseCoralRequest<T> extends BaseNetworkRequestImpl<T> {
    protected String callTarget;

    /**
     * Base class for Coral shim requests.
     */
    public BaseCoralRequest(Context context, String callTarget,
            RequestListener<T> l, Class<T> clazz) {
        super(context, Method.POST, l, clazz);
        this.context = context.getApplicationContext();
        this.callTarget = callTarget;
    }

    /**
     * For Coral APIs everything goes to same URL.
     */
    @Override
    public final String getUrl() {
        // Every Coral call posts to this one URL; the x-amz-target header set from callTarget
        // selects the operation.
        return ServerUrls.getInstance(context).getLiabilityUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();

        // The token is only set once start() has authenticated, so building headers earlier
        // throws.
        if (accessToken == null) {
            throw new IllegalStateException("Not authorized");
        }

        headers.put("Accept", "application/json");
        headers.put("x-amz-target", callTarget);
        headers.put("Content-Encoding", "amz-1.0");
        headers.put("x-amz-access-token", accessToken);

        return headers;
    }

    @Override
    public byte[] getBody() {
        // The body is always an empty JSON object, so getRequestModel is never sent for these
        // requests.
        return "{}".getBytes(Charset.defaultCharset());
    }
}
