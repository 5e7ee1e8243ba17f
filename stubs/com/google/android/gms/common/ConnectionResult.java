// Stand-in for Google Play services (not served by any registry): a connection result. The stand-in offers no resolution for a failure.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Whether a resolution can be started; there is none. */
    public boolean hasResolution() {
        return false;
    }

    /** Starts the resolution; without one there is nothing to start. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }

    /** The error code. */
    public int getErrorCode() {
        return errorCode;
    }
}
