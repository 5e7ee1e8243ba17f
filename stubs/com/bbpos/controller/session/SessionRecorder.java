// Stand-in for the BBPOS controller's debug session recorder (com.bbpos.controller.session; not served by any
// registry). BBDeviceController clears and closes the session on errors and when a link stops; here each of
// those steps is written to the Android log.
package com.bbpos.controller.session;

import android.util.Log;

public final class SessionRecorder {
    private static final String TAG = "SessionRecorder";

    private SessionRecorder() {
    }

    public static void clear(Object what, Object value) {
        Log.d(TAG, "clear " + what + " " + value);
    }

    public static void close(boolean keep, String note) {
        Log.d(TAG, "close keep=" + keep + " " + note);
    }
}
