/*
 * Fetches feature flags with a GET to a fixed URL taken from resources, sending an empty header
 * map. The JSON reply is merged into the shared FeatureFlags singleton rather than a new object.
 * Failures show no error modal.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.utility.FeatureFlags;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.android.volley.Request.Method;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Get the available features
 */
public final class GetFeaturesRequest extends BaseNetworkRequestImpl<FeatureFlags> implements NoErrorModalRequest {
    public GetFeaturesRequest(final Context context, final RequestListener<FeatureFlags> listener) {
        super(context, Method.GET, listener, FeatureFlags.class);
    }

    @Override
    protected final FeatureFlags getResult(final String responseData) {
        final GsonBuilder gsonBuilder = GsonFactory.createBaseGsonBuilder();
        // Deserialize into the shared FeatureFlags instance
        gsonBuilder.registerTypeAdapter(FeatureFlags.class, new InstanceCreator<FeatureFlags>() {
            @Override
            public FeatureFlags createInstance(Type type) {
                return FeatureFlags.getInstance();
            }
        });
        final Gson gson = gsonBuilder.create();
        return gson.fromJson(responseData, FeatureFlags.class);
    }

    @Override
    protected final Map<String, String> getHeaders() {
        // Returning an empty map replaces whatever headers the base class would supply for this
        // call.
        final Map<String, String> headers = new HashMap<String, String>();
        return headers;
    }

    @Override
    public final String getUrl() {
        // The whole URL comes from a string resource as-is, not from the spindle base URL plus a
        // path.
        return context.getString(R.string.features_url);
    }
}
