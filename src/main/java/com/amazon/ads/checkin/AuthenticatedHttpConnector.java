/*
 * Implements ConnectionFactory by delegating each openConnection call to
 * AuthenticatedURLConnection. Every connection it opens is authenticated with the
 * AuthenticationMethod supplied when the instance was constructed.
 */
package com.amazon.ads.checkin;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class AuthenticatedHttpConnector extends ConnectionFactory {
    private final AuthenticationMethod authMethod;

    public AuthenticatedHttpConnector(final AuthenticationMethod authMethod) {
        this.authMethod = authMethod;
    }

    @Override
    protected final HttpURLConnection openConnection(final URL url) throws IOException {
        return AuthenticatedURLConnection.openConnection(url, authMethod);
    }
}
