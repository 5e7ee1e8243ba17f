package com.bbpos.controller;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;

import com.bbpos.controller.BBDeviceController.CheckCardModeValue;
import com.bbpos.controller.BBDeviceController.EmvOptionValue;
import com.bbpos.controller.BBDeviceController.TransactionTypeValue;
import com.bbpos.emvswipe.EmvSwipeController;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Keeps the controller's mode and carries out its commands while no WisePad driver is set: in
 * AUDIO mode on the audio reader (BBDeviceController.emvSwipeController). The audio reader takes
 * the same requests the WisePad driver takes for these commands (startBluetoothScan asks for the
 * device info, setCheckCardMode checks for a card, startTransaction sets the amount, setEmvOption
 * starts EMV, setDeviceMode selects an application, sendStringCommandL hands it the issuer's
 * answer); the commands it has no function for report CMD_NOT_SUPPORT. Before the mode's reader or
 * driver is up a command reports WAITING_FOR_DEVICE, and with no link (NONE, or SERIAL, which has
 * no reader here) INVALID_FUNCTION_IN_CURRENT_MODE.
 */
final class ModeRouter {
    private static ConnectionType mode = ConnectionType.NONE;
    /**
     * Set while a card check or EMV request is out to the reader; the controller clears it.
     */
    static boolean pendingRequest = false;
    /**
     * Cleared by the controller with pendingRequest; nothing here sets it.
     */
    static boolean retryPending = false;

    private final BBDeviceController controller;

    ModeRouter(BBDeviceController controller) {
        this.controller = controller;
    }

    static ConnectionType getMode() {
        return mode;
    }

    /**
     * Leaves the given mode: back to NONE when it is the current one, so that a link can be
     * started again.
     */
    static void leaveMode(ConnectionType type) {
        if (mode == type) {
            mode = ConnectionType.NONE;
        }
    }

    /**
     * AUDIO and the Bluetooth modes wait for their reader on a thread of their own, since the
     * controller's waits block until the main thread has created it. AUDIO then starts the
     * reader's audio.
     */
    void startMode(ConnectionType type, BluetoothSocket socket, BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic,
                   DeviceInfo deviceInfo, boolean writeWithResponse, Object notificationCharacteristic,
                   Hashtable<String, String> audioSettings, InputStream inputStream, OutputStream outputStream) {
        mode = type;
        if (type == ConnectionType.AUDIO) {
            String settings = audioSettings == null ? null : audioSettings.get("autoConfig");
            ControllerConfig.autoConfig = settings == null ? "" : settings;
            AudioHelper.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    controller.sendRawBytes(new byte[0]);
                    controller.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (BBDeviceController.emvSwipeController != null) {
                                BBDeviceController.emvSwipeController.startAudio();
                            }
                        }
                    });
                }
            }).start();
        } else if (type == ConnectionType.BLUETOOTH_2 || type == ConnectionType.BLUETOOTH_4) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    controller.waitForDevice();
                }
            }).start();
        }
    }

    /**
     * The audio reader, or null after reporting why there is none.
     */
    private EmvSwipeController reader() {
        EmvSwipeController reader = BBDeviceController.emvSwipeController;
        if (mode == ConnectionType.AUDIO && reader != null) {
            return reader;
        }
        if (mode == ConnectionType.AUDIO || mode == ConnectionType.BLUETOOTH_2 || mode == ConnectionType.BLUETOOTH_4) {
            controller.postError(PinData.WAITING_FOR_DEVICE);
        } else {
            controller.postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
        return null;
    }

    private void notSupported() {
        if (reader() != null) {
            controller.postError(PinData.CMD_NOT_SUPPORT);
        }
    }

    private void resetReader() {
        EmvSwipeController reader = reader();
        if (reader != null) {
            reader.resetEmvSwipeController();
        }
    }

    /**
     * Runs when the controller is built and on request; with no reader there is nothing to reset.
     */
    void resetDevice() {
        pendingRequest = false;
        if (mode == ConnectionType.AUDIO && BBDeviceController.emvSwipeController != null) {
            BBDeviceController.emvSwipeController.resetEmvSwipeController();
        }
    }

    void startBluetoothScan() {
        EmvSwipeController reader = reader();
        if (reader != null) {
            reader.getDeviceInfo();
        }
    }

    /**
     * The table's "checkCardMode" (SWIPE, INSERT or SWIPE_OR_INSERT; the audio reader cannot tap)
     * and "checkCardTimeout" go to the reader.
     */
    void setCheckCardMode(Hashtable<String, Object> data) {
        EmvSwipeController reader = reader();
        if (reader == null) {
            return;
        }
        Hashtable<String, Object> options = new Hashtable<String, Object>(data);
        Object checkCardMode = data.get("checkCardMode");
        if (checkCardMode == CheckCardModeValue.TAP) {
            controller.postError(PinData.CMD_NOT_SUPPORT);
            return;
        }
        if (checkCardMode instanceof CheckCardModeValue) {
            options.put("checkCardMode", EmvSwipeController.CheckCardMode.valueOf(((CheckCardModeValue) checkCardMode).name()));
        }
        pendingRequest = true;
        reader.checkCard(options);
    }

    /**
     * "amount", "cashbackAmount" and "currencyCode" go to the reader, which takes GOODS only.
     * Returns whether the reader took the amount; INPUT_INVALID when it did not.
     */
    boolean startTransaction(Hashtable<String, Object> data) {
        EmvSwipeController reader = reader();
        if (reader == null) {
            return false;
        }
        Object transactionType = data.get("transactionType");
        if (transactionType != null && transactionType != TransactionTypeValue.GOODS) {
            controller.postError(PinData.CMD_NOT_SUPPORT);
            return false;
        }
        boolean accepted = reader.setAmount(String.valueOf(data.get("amount")), optionalText(data.get("cashbackAmount")),
                optionalText(data.get("currencyCode")), EmvSwipeController.TransactionType.GOODS);
        if (!accepted) {
            controller.postError(PinData.INPUT_INVALID);
        }
        return accepted;
    }

    /**
     * An optional table value as text; "" when it is left out.
     */
    private static String optionalText(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Starts EMV on the inserted card with the table's options ("emvOption" is passed by name).
     */
    void setEmvOption(Hashtable<String, Object> data) {
        EmvSwipeController reader = reader();
        if (reader == null) {
            return;
        }
        Hashtable<String, Object> options = new Hashtable<String, Object>(data);
        Object emvOption = data.get("emvOption");
        if (emvOption instanceof EmvOptionValue) {
            options.put("emvOption", ((EmvOptionValue) emvOption).name());
        }
        Object checkCardMode = data.get("checkCardMode");
        if (checkCardMode instanceof CheckCardModeValue && checkCardMode != CheckCardModeValue.TAP) {
            options.put("checkCardMode", EmvSwipeController.CheckCardMode.valueOf(((CheckCardModeValue) checkCardMode).name()));
        }
        pendingRequest = true;
        reader.startEmv(options);
    }

    /**
     * Selects the card application at this index of the list the reader reported.
     */
    void setDeviceMode(int index) {
        EmvSwipeController reader = reader();
        if (reader != null) {
            reader.selectApplication(index);
        }
    }

    /**
     * The issuer's answer (TLV) to the reader's online request; "" cancels.
     */
    void sendStringCommandL(String data) {
        EmvSwipeController reader = reader();
        if (reader != null) {
            reader.sendOnlineProcessResult(data);
        }
    }

    void startCardReader() {
        EmvSwipeController reader = reader();
        if (reader != null) {
            reader.isDeviceHere();
        }
    }

    void cancelCommand() {
        EmvSwipeController reader = reader();
        if (reader != null) {
            reader.cancelSelectApplication();
        }
    }

    void stopCardDetection() {
        resetReader();
    }

    void stopSwipeDetection() {
        resetReader();
    }

    void stopTransaction() {
        resetReader();
    }

    void resetAmount() {
        resetReader();
    }

    void cancelAudioCommand() {
        resetReader();
    }

    void cancelCardCommand() {
        resetReader();
    }

    /**
     * The answer to the reader's request for the terminal time (yyMMddHHmmss).
     */
    static void setStringState(String data) {
        if (mode == ConnectionType.AUDIO && BBDeviceController.emvSwipeController != null) {
            BBDeviceController.emvSwipeController.sendTerminalTime(data);
        }
    }

    /**
     * Stops the audio reader's audio; it stays the controller's reader.
     */
    static void stopCardReader() {
        if (mode == ConnectionType.AUDIO && BBDeviceController.emvSwipeController != null) {
            BBDeviceController.emvSwipeController.stopAudio();
        }
    }

    void cancelSerialCommand() {
        if (reader() != null) {
            controller.postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    void cancelBluetoothCommand() {
        if (reader() != null) {
            controller.postError(PinData.INVALID_FUNCTION_IN_CURRENT_MODE);
        }
    }

    void stopPinEntry() {
        notSupported();
    }

    void stopBluetoothScan() {
        notSupported();
    }

    void cancelPinCommand() {
        notSupported();
    }

    void setDeviceOption(DeviceEvent deviceEvent) {
        notSupported();
    }

    void sendDataCommand(Hashtable<String, Object> data) {
        notSupported();
    }

    void setHeadsetMode(boolean enabled) {
        notSupported();
    }

    void setEmvConfig(Hashtable<String, Object> data) {
        notSupported();
    }

    void setCardReaderMode(boolean enabled) {
        notSupported();
    }

    void setStringOption(String data) {
        notSupported();
    }

    void setHashtableOption(Hashtable<String, String> data) {
        notSupported();
    }

    void sendStringCommand(String data) {
        notSupported();
    }

    void setObjectOption(Hashtable<String, Object> data) {
        notSupported();
    }

    void sendStringCommandM(String data) {
        notSupported();
    }

    void sendStringCommandN(String data) {
        notSupported();
    }

    void sendStringCommandP(String data) {
        notSupported();
    }

    void sendStringCommandQ(String data) {
        notSupported();
    }

    void setObjectOptionL(Hashtable<String, Object> data) {
        notSupported();
    }

    void setObjectOptionM(Hashtable<String, Object> data) {
        notSupported();
    }

    void setObjectOptionN(Hashtable<String, Object> data) {
        notSupported();
    }

    void sendArrayMap(Hashtable<Integer, String[]> data) {
        notSupported();
    }

    void stopPinPad() {
        notSupported();
    }

    void startPinPad() {
        notSupported();
    }
}
