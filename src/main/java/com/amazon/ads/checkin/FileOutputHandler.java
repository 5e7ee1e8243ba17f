package com.amazon.ads.checkin;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;

/**
 * A file opened for writing: the buffered stream is the primary one, the file stream under it the
 * fallback. FileOutputHandlerFactory only names the file; writing opens the streams.
 */
final class FileOutputHandler extends FileStreamHandle {
    FileOutputStream fileStream;
    BufferedOutputStream bufferedStream;

    @Override
    protected final Closeable fallbackStream() {
        return fileStream;
    }

    @Override
    protected final Closeable primaryStream() {
        return bufferedStream;
    }

    /**
     * Closes the streams and forgets the file, so the handler can open another one.
     */
    @Override
    public final void close() {
        closeStreams();
        fileStream = null;
        bufferedStream = null;
        file = null;
    }
}
