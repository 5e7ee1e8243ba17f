package com.amazon.localregister.android.request;

import android.os.Bundle;

/**
 * That is not a Request at all as is does not touch Spindle. It is a holder to
 * wrap a Bundle. It lets you check if successfully authenticated and access the
 * OAuth token.
 *
 *
 */
public final class AuthResult {
    private String token;

    private int errorCode;

    private String mapErrorMessage;

    /**
     * Creates a new object around the MAP Callback results.
     *
     * @param data
     *            The Bundle returned from the MAP Callback Object
     */
    public AuthResult(Bundle data) {
        // Null when the bundle has no token; callers treat an empty or null token as a failed
        // authentication.
        token = data.getString("value_key");
        // -1 means the bundle held no error code, and BaseNetworkRequest treats -1 as a network
        // failure.
        errorCode = data.getInt("com.amazon.dcp.sso.ErrorCode", -1);
        mapErrorMessage =
                data.getString("com.amazon.dcp.sso.ErrorMessage");
    }

    /**
     * @return the token
     */
    public String getToken() {
        return token;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the mapErrorMessage
     */
    public String getMAPErrorMessage() {
        return mapErrorMessage;
    }

}
