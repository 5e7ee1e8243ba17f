// Stand-in for the sign-in SDK "MAP" (the maker's SDK, not rebuilt): its log, handed to android.util.Log.
package com.amazon.identity.auth.device.utils;

import android.util.Log;

public final class MAPLog {
    private MAPLog() {
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
