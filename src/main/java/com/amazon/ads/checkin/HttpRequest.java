/*
 * Builds and sends one HTTP call at a time: callers set host, headers, method and security once,
 * call prepare, then fill in path and body before execute. execute opens a connection from the
 * factory, sends the headers and any body as UTF-8, and reads the whole answer, success or error,
 * into an HttpResponse. Once a connection is open it is disconnected on every path, and any
 * IOException becomes an HttpException.
 */
package com.amazon.ads.checkin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request to host + path (https when secure), made on a connection of its ConnectionFactory.
 */
final class HttpRequest {
    private final ConnectionFactory connections;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String logTag = AdIdentityCheckin.TAG;
    private HttpMethod method = HttpMethod.POST;
    private String host;
    private boolean secure = true;
    String path;
    String body;

    HttpRequest(final ConnectionFactory connections) {
        this.connections = connections;
    }

    void setLogTag(final String logTag) {
        this.logTag = logTag;
    }

    void setMethod(final HttpMethod method) {
        this.method = method;
    }

    void setHeader(final String name, final String value) {
        headers.put(name, value);
    }

    void setHost(final String host) {
        this.host = host;
    }

    void setSecure(final boolean secure) {
        this.secure = secure;
    }

    /**
     * Readies the request for a new call: path and body start empty; the headers set so far stay.
     */
    void prepare() {
        path = "/";
        body = null;
    }

    HttpResponse execute() throws HttpException {
        final Charset utf8 = Charset.forName("UTF-8");
        HttpURLConnection connection = null;
        try {
            final URL url = new URL((secure ? "https://" : "http://") + host + path);
            AppLogger.log(logTag, "%s %s", method, url);
            connection = connections.openConnection(url);
            connection.setRequestMethod(method.name());
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Output is enabled only when there is a body, so a request without one is sent with
            // no request stream.
            if (body != null) {
                connection.setDoOutput(true);
                final OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(utf8));
                out.close();
            }
            final int status = connection.getResponseCode();
            // A status of 400 or above is read from the error stream, which may be null, so a
            // failed call still yields its body when the server sent one.
            final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final ByteArrayOutputStream answer = new ByteArrayOutputStream();
            if (in != null) {
                final byte[] buffer = new byte[4096];
                // Reads until read returns -1 at the end; the bytes are decoded as UTF-8 only
                // after all of them are in, so a character split across two buffers stays intact.
                for (int n; (n = in.read(buffer)) > 0;) {
                    answer.write(buffer, 0, n);
                }
                in.close();
            }
            return new HttpResponse(status, new String(answer.toByteArray(), utf8));
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
