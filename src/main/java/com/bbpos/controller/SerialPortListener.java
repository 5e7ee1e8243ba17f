package com.bbpos.controller;

/**
 * The controller the serial port manager reports to.
 */
final class SerialPortListener {
    final BBDeviceController controller;

    SerialPortListener(BBDeviceController controller) {
        this.controller = controller;
    }
}
