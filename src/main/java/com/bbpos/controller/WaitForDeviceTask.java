/*
 * Starts a connection to the reader according to the controller's current mode. For BLUETOOTH_2 it
 * creates the WisePad driver with a new WisePadListener, stores it in
 * BBDeviceController.deviceDriver and calls connectBluetooth with a null device and socket. For
 * BLUETOOTH_4 it creates and stores the driver the same way, then connects over GATT. Any other
 * mode does nothing.
 */
package com.bbpos.controller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import com.bbpos.comm.WisePadController;

final class WaitForDeviceTask implements Runnable
{
    private BBDeviceController controller;

    WaitForDeviceTask(BBDeviceController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void run()
    {
        if (controller.getCurrentMode() == ConnectionType.BLUETOOTH_2)
        {
            WisePadController wisePadController = BBDeviceController.deviceDriver = WisePadController.getInstance(controller.appContext, new WisePadListener(controller));
            BluetoothConnectionManager manager = controller.bluetoothManager;
            BluetoothConnectionManager managerRef = controller.bluetoothManager;
            wisePadController.connectBluetooth((BluetoothDevice) null, (BluetoothSocket) null);
        }
        else if (controller.getCurrentMode() == ConnectionType.BLUETOOTH_4)
        {
            BBDeviceController.deviceDriver = WisePadController.getInstance(controller.appContext, new WisePadListener(controller));
            DeviceInfo deviceInfo = controller.bluetoothManager.getSelectedDevice();
            // With no selected device, the driver is still created and stored, but no GATT
            // connection is attempted.
            if (deviceInfo != null) {
                WisePadController driver = BBDeviceController.deviceDriver;
                BluetoothConnectionManager manager = controller.bluetoothManager;
                BluetoothConnectionManager managerRef = controller.bluetoothManager;
                driver.connectGatt(null, null, deviceInfo, null);
            }
        }
    }
}
