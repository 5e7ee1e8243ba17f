/*
 * Builds the device link for the current connection mode. Each supported branch replaces the
 * static WisePadController.controller with a new DeviceController wired to a TlvParser over the
 * shared instance, starts the transport, and sets the static linkReady flag. The mode is read
 * again through WisePadController.getMode for each test. A mode matching none of the three
 * branches leaves the controller and the flag untouched.
 */
package com.bbpos.comm;

import android.annotation.SuppressLint;

import com.bbpos.device.DeviceController;
import com.bbpos.controller.DeviceInfo;

final class ConnectTask implements Runnable {
	private WisePadController owner;

	ConnectTask(WisePadController wisePadController) {
		this.owner = wisePadController;
	}

	@SuppressLint("NewApi")
	@Override
	public final void run() {
		// On the classic socket path, prepareSocket runs before the static BluetoothLink.socket
		// and secureMode are handed to the controller, so the socket is read only after
		// preparation.
		if (WisePadController.getMode() == ConnectionMode.BLUETOOTH_2) {
			WisePadController.controller = new DeviceController(
					WisePadController.context,
					new TlvParser(WisePadController.instance));
			WisePadController.bluetooth.prepareSocket();
			WisePadController.controller.startBluetoothSocketMode(
					BluetoothLink.socket,
					BluetoothLink.secureMode);
			WisePadController.linkReady = true;
		} else if (WisePadController.getMode() == ConnectionMode.BLUETOOTH_4) {
			WisePadController.controller = new DeviceController(
					WisePadController.context,
					new TlvParser(WisePadController.instance));
			DeviceInfo deviceInfo = WisePadController.bluetooth.getDeviceInfo();
			// Without device info, the GATT connection is skipped and linkReady is not set, even
			// though the controller has already been replaced.
			if (deviceInfo != null) {
				WisePadController.controller.connectGatt(
						WisePadController.bluetooth.gatt,
						WisePadController.bluetooth.characteristic,
						deviceInfo,
						BluetoothLink.callback);
				WisePadController.linkReady = true;
			}
		} else if (WisePadController.getMode() == ConnectionMode.SERIAL) {
			// In serial mode the flag is set before the controller exists and before startSerial
			// runs.
			WisePadController.linkReady = true;
			WisePadController.controller = new DeviceController(
					WisePadController.context,
					new TlvParser(WisePadController.instance));
			WisePadController.controller.startSerial();
		}
	}

}
