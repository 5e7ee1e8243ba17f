/*
 * Fetches the current user's profile with a GET whose URL is the profile resource string followed
 * directly by the access token, sending an empty header map. Errors show no modal.
 */
package com.amazon.localregister.android.request;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.UserProfile;
import com.android.volley.Request.Method;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to get info about the current user from accessToken.
 */
public final class GetProfileRequest extends BaseNetworkRequestImpl<UserProfile> implements NoErrorModalRequest {

    public GetProfileRequest(final Context context, final RequestListener<UserProfile> listener) {
        super(context, Method.GET, listener, UserProfile.class);
    }

    @Override
    protected final Map<String, String> getHeaders() {
        final Map<String, String> headers = new HashMap<String, String>();
        // The empty map replaces the base class's headers, so the token reaches the server only
        // through the URL built in getUrl.
        return headers;
    }

    @Override
    public final String getUrl() {
        // accessToken is appended with no separator or encoding, so the resource string must end
        // exactly where the token belongs.
        return context.getString(R.string.panda_user_profile) + accessToken;
    }
}
