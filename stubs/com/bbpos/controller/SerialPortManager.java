// Stand-in for the vendor's serial port manager over the native serial_port library
// (com.bbpos.controller.SerialPortManager; not served by any registry). This host has no reader on a serial port:
// the library check reports an error (0; 1 would be OK) and opening the port fails.
package com.bbpos.controller;

import android.content.Context;

import java.io.IOException;

final class SerialPortManager {
    SerialPortManager(Context context, SerialPortListener listener) {
    }

    int checkLibrary() {
        return 0;
    }

    void start() throws IOException {
        throw new IOException("no serial port on this host");
    }

    void stop() {
    }
}
