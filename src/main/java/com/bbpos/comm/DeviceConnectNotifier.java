/*
 * Runnable that calls the shared listener's onDeviceConnected when run. The stored device is not
 * passed along, because that callback takes no arguments.
 */
package com.bbpos.comm;

import android.bluetooth.BluetoothDevice;

final class DeviceConnectNotifier implements Runnable {
	private final BluetoothDevice device;

	DeviceConnectNotifier(WisePadController owner, BluetoothDevice device) {
		this.device = device;
	}

	@Override
	public final void run() {
		WisePadController.listener.onDeviceConnected();
	}
}
