package com.amazon.ads.checkin;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the connections an HttpRequest is made on.
 */
abstract class ConnectionFactory {
    protected abstract HttpURLConnection openConnection(URL url) throws IOException;
}
