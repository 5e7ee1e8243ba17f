package com.amazon.ads.checkin;

/**
 * Opens a file for writing.
 */
interface FileOpener {
    FileOutputHandler openFile(String filePath);
}
