package com.amazon.cardreader.android.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Process-wide logger reached through a lazily created singleton. While enabled, each message is
 * appended with a timestamp to log.txt in a cardreader folder on external storage, and the file is
 * opened and closed on every call. Any I/O or permission error is swallowed, so a logging failure
 * never reaches the caller.
 */
public final class DebugLogger {
    private static DebugLogger instance;
    private static final String tag = DebugLogger.class.getSimpleName();
    private boolean enabled;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    public final void log(String message) {
        String str = String.valueOf(System.currentTimeMillis()) + "::    " + message;
        // Messages are dropped while enabled is false, its initial value; the timestamped text is
        // built either way.
        if (this.enabled) {
            try {
                File sdCardDir = Environment.getExternalStorageDirectory();
                File sdCardDir2 = new File(sdCardDir.getAbsolutePath() + "/cardreader");
                if (!sdCardDir2.exists()) {
                    sdCardDir2.mkdirs();
                }
                File file = new File(sdCardDir2, "log.txt");
                if (!(file.exists())) {
                    file.createNewFile();
                }

                String output = String.valueOf(System.currentTimeMillis()) + "::" + str + System.getProperty("line.separator");

                BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
                buf.write(output);
                buf.flush();
                buf.close();
            } catch (Exception ex) {
            }
        }
    }
}
