// Stand-in for the Bugsnag Android client (not served by any registry): the static holder of the
// one client (shrunk name h, "Bugsnag"). Nothing is sent anywhere; see j and i.
package com.bugsnag.android;

public class h {
    /** The client, set once by the application. */
    public static j a;

    /** Returns the client set in a. */
    public static j a() {
        return a;
    }
}
