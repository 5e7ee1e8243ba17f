package com.amazon.cardreader.android;

/**
 * Reports only whether a reader session succeeded or failed, with no details.
 */
interface ReaderCallback {
    void onSuccess();
    void onFailure();
}
