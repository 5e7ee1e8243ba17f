/*
 * Declares a single no-argument callback, onReady, used to signal readiness.
 */
package com.amazon.ads.checkin;

interface ReadyCallback {
    void onReady();
}
