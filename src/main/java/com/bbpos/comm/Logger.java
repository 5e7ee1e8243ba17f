package com.bbpos.comm;

import android.os.SystemClock;
import android.util.Log;

/**
 * Debug log of the reader's events, each line stamped with the milliseconds since init().
 */
final class Logger {
	private static final String TAG = "WisePadController";
	private static long start = SystemClock.elapsedRealtime();

	private Logger() {
	}

	static void init() {
		start = SystemClock.elapsedRealtime();
	}

	static void log(String message) {
		Log.d(TAG, (SystemClock.elapsedRealtime() - start) + " ms: " + message);
	}
}
