// Stand-in for the Bugsnag Android client (not served by any registry): one breadcrumb
// (shrunk name g), a message and the time it was left.
package com.bugsnag.android;

public class g {
    final String message;
    final long time;

    public g(String message) {
        this.message = message;
        this.time = System.currentTimeMillis();
    }
}
