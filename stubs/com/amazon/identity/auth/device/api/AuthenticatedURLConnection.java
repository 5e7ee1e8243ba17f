// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): opens an HTTP connection that
// carries the account's access token (header x-amz-access-token, as the app's own requests send it).
// An account that is not signed in gets no token: the connection goes without it.
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class AuthenticatedURLConnection {
    private AuthenticatedURLConnection() {
    }

    public static HttpURLConnection openConnection(URL url, AuthenticationMethod method) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        new TokenManagement(method.context).getToken(method.directedId,
                TokenKeys.getAccessTokenKeyForPackage(method.context.getPackageName()), null, new a() {
                    @Override
                    public void onSuccess(Bundle result) {
                        connection.setRequestProperty("x-amz-access-token", result.getString("value_key"));
                    }

                    @Override
                    public void onError(Bundle result) {
                    }
                });
        return connection;
    }
}
