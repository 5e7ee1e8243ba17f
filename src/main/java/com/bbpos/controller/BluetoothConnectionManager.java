package com.bbpos.controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

/**
 * Starts and ends the controller's Bluetooth links. The WisePad driver itself opens the link once
 * ModeRouter has started the mode.
 */
final class BluetoothConnectionManager {
    private final BBDeviceController controller;
    private DeviceInfo selectedDevice;

    BluetoothConnectionManager(Context context, BBDeviceController controller) {
        this.controller = controller;
    }

    void connectBluetoothDevice(BluetoothDevice device, BluetoothSocket socket) {
        controller.startBluetoothSocketMode(socket, true);
    }

    void connectGatt(BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic, DeviceInfo deviceInfo, Object notificationCharacteristic) {
        selectedDevice = deviceInfo;
        controller.startGattMode(gatt, writeCharacteristic, deviceInfo, false, notificationCharacteristic);
    }

    /**
     * The LE reader handed to connectGatt, or null.
     */
    DeviceInfo getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Drops a classic (BLUETOOTH_2) link, so that connectBluetoothDevice can start over.
     */
    void start() {
        controller.stopBluetoothTwo();
    }

    /**
     * Ends an LE (BLUETOOTH_4) link.
     */
    void stop() {
        selectedDevice = null;
        controller.releaseBluetoothFour();
    }
}
