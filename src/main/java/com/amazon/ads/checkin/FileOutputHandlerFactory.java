package com.amazon.ads.checkin;

import java.io.File;

final class FileOutputHandlerFactory implements FileOpener {

    @Override
    public final FileOutputHandler openFile(final String filePath) {
        // No handler is kept between calls; each call builds and returns a new one.
        final FileOutputHandler handler = new FileOutputHandler();
        final File               f = new File(filePath);

        if (handler.isOpen()) {
            // Handler is already open with a file, if it is a different file
            // then don't open it now and log it
            if (!f.getAbsolutePath().equals(handler.file.getAbsolutePath())) {
                AppLogger.log(FileStreamHandle.TAG,
                        "Another file is already set in this FileOutputHandler. Close the other file "
                        + "before opening a new one.");
            }
        } else {
            // Only records the path; no stream is opened here, yet isOpen() now returns true.
            handler.file = f;
        }
        return handler;
    }
}
