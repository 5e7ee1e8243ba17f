package com.bbpos.controller;

import android.bluetooth.BluetoothDevice;

/**
 * An LE reader the app picked, handed to connectGatt.
 */
public final class DeviceInfo {
    public final BluetoothDevice device;

    public DeviceInfo(BluetoothDevice device) {
        this.device = device;
    }
}
