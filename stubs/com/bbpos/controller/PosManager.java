// Stand-in for the vendor's POS terminal manager over the native pos library (com.bbpos.controller.PosManager; not
// served by any registry). This host has no POS terminal hardware: the status check reports an error (0; 1 would be
// OK) and every step of bringing it up fails.
package com.bbpos.controller;

import android.content.Context;

import java.io.IOException;

final class PosManager {
    PosManager(Context context, PosListener listener) {
    }

    int checkStatus() {
        return 0;
    }

    void start() throws IOException {
        throw new IOException("no POS terminal on this host");
    }

    void enable() throws IOException {
        throw new IOException("no POS terminal on this host");
    }

    void activate() throws IOException {
        throw new IOException("no POS terminal on this host");
    }

    void initialize() throws IOException {
        throw new IOException("no POS terminal on this host");
    }

    void configure() throws IOException {
        throw new IOException("no POS terminal on this host");
    }

    void stop() {
    }
}
