package com.amazon.ads.checkin;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * A wrapper class to handle any kind of file input/output operations.
 *
 * fallbackStream() could return the FileReader and primary stream could be a BufferedReader. The fallback is closed
 * when the primary stream is missing or could not be closed.
 */
abstract class FileStreamHandle implements Closeable {
    static final String TAG = FileStreamHandle.class.getSimpleName();

    // The file that is opened for reading or writing
    File file;

    /**
     * Returns true if this file is open for performing file operations.
     */
    public final boolean isOpen() {
        // A non-null file is the only open marker; it says nothing about whether any stream
        // exists.
        return (file != null);
    }

    protected abstract Closeable fallbackStream();

    protected abstract Closeable primaryStream();

    /**
     * Closes the streams managed by this handler.
     *
     * Tries to close the primary stream first and the fallback if the primary is missing or throws an exception. If
     * the fallback also throws an exception then logs the message and returns.
     */
    protected final void closeStreams() {
        final Closeable primary = primaryStream();
        if (primary != null) {
            try {
                primary.close();
                // A closed primary is taken to have closed the fallback it wraps, so the fallback
                // is not closed twice.
                return;
            } catch (IOException e) {
                AppLogger.log(TAG, "Could not close the %s. %s",
                        primary.getClass().getSimpleName(), e.getMessage());
            }
        }
        // Reached only when there is no primary or its close threw.
        final Closeable fallback = fallbackStream();
        if (fallback != null) {
            try {
                fallback.close();
            } catch (IOException e) {
                // Errors stop here; closeStreams() never throws, so a failed close shows up only
                // in the log.
                AppLogger.log(TAG, "Could not close the stream. %s", e.getMessage());
            }
        }
    }
}
