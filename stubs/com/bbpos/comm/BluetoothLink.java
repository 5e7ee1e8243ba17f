// Stand-in for the WisePad's Bluetooth link (the vendor's com.bbpos.comm.BluetoothLink over a classic RFCOMM
// socket or an LE GATT characteristic; not served by any registry). It carries WisePadController's commands as
// frames (command id, status, two length bytes, payload) to the reader at the other end,
// com.bbpos.device.DeviceController, which answers through the project's TlvParser. One request is in flight
// at a time: a second Packet before the reader's reply finds the link busy.
//
// Connecting is command 0x50: startBTv2/startBTv4 put it in flight and ask WisePadController to (re)connect
// (resetLink posts the project's ConnectTask, which opens the reader); the reader's 0x50 reply marks the link
// connected and reports the device as connected.
package com.bbpos.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.bbpos.controller.DeviceInfo;

import java.io.IOException;
import java.util.UUID;

final class BluetoothLink {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte CONNECT = (byte) 0x50;

    static BluetoothSocket socket;
    static boolean secureMode = true;
    static Object callback;
    /** Reported when the reader refuses the classic connect (0x50 with status 0xF1). */
    static ErrorCode connectError = ErrorCode.FAIL_TO_START_BTV2;

    boolean connected;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic characteristic;

    private final WisePadController owner;
    private BluetoothDevice device;
    private DeviceInfo deviceInfo;
    private int current = -1;

    BluetoothLink(Context context, WisePadController owner) {
        this.owner = owner;
    }

    void startBTv2(BluetoothDevice device, BluetoothSocket bluetoothSocket) {
        this.device = device;
        socket = bluetoothSocket;
        current = CONNECT;
        owner.resetLink();
    }

    void startBTv4(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, DeviceInfo deviceInfo, Object readerService) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.deviceInfo = deviceInfo;
        callback = readerService;
        current = CONNECT;
        owner.resetLink();
    }

    /** Opens an RFCOMM socket to the device when none was handed in. */
    void prepareSocket() {
        if (socket == null && device != null) {
            try {
                socket = secureMode ? device.createRfcommSocketToServiceRecord(SERIAL_PORT)
                        : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
            } catch (IOException e) {
                socket = null;
            }
        }
    }

    DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** False while the link is down or another request waits for its reply. */
    boolean send(Command command) {
        if (!connected || WisePadController.controller == null) {
            return false;
        }
        if (command instanceof Packet) {
            if (current != -1) {
                return false;
            }
            current = command.getCommandId();
        }
        byte[] data = command.getData();
        byte[] frame = new byte[4 + data.length];
        frame[0] = command.getCommandId();
        frame[1] = command.getStatus();
        frame[2] = (byte) (data.length >> 8);
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        WisePadController.controller.send(frame);
        return true;
    }

    void flush() {
        current = -1;
    }

    void onCommandFailed() {
        current = -1;
    }

    int getCurrentCommandCode() {
        return current;
    }

    void onResponse(Response response) {
        // 0xF1 refuses a classic connect; on LE it reports the reader ready
        boolean refused = response.getStatus() == (byte) 0xF1 && WisePadController.getMode() == ConnectionMode.BLUETOOTH_2;
        if (response.getCommandId() == CONNECT && current == CONNECT && !refused) {
            connected = true;
            owner.notifyDeviceConnected(device);
        }
        if (response.getCommandId() == current) {
            current = -1;
        }
    }

    void stopBTv2() {
        close();
        socket = null;
    }

    void stopBTv4() {
        close();
        gatt = null;
        characteristic = null;
    }

    private void close() {
        if (WisePadController.controller != null) {
            WisePadController.controller.close();
            WisePadController.controller = null;
        }
        WisePadController.linkReady = false;
        connected = false;
        current = -1;
        owner.notifyStop();
    }
}
