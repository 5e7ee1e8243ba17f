package com.bbpos.controller;

/**
 * Whether the serial link's streams are in use: started before the serial port opens, stopped
 * with it.
 */
final class StreamManager {
    boolean started;

    StreamManager(BBDeviceController controller) {
    }

    void start() {
        started = true;
    }

    void stop() {
        started = false;
    }
}
