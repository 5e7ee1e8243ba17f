package com.amazon.cardreader.android;

/**
 * Reports only whether the EMV reader initialized or failed to, with no details.
 */
interface ReaderCallback {
    void onInitializationFailed();
    void onReady();
}
