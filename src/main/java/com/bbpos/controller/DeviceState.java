package com.bbpos.controller;

import android.bluetooth.BluetoothDevice;

import com.bbpos.controller.BBDeviceController.CheckCardModeValue;

import java.util.Hashtable;
import java.util.List;

/**
 * BBDeviceController's callbacks, all delivered on the thread that built the controller. The
 * comments say what the audio reader (DeviceListener) and the WisePad driver (WisePadListener)
 * report through each; callbacks with no comment are reported by neither.
 */
public interface DeviceState extends ControllerListener {
    /** A reader with a microphone line was plugged in, or the WisePad reports itself ready. */
    void onReady();
    void onIdle();
    /** The reader has online process data. */
    void onComplete();
    void onWaiting();
    /** The reader clears its display, or the WisePad cancelled. */
    void onCancel();
    /** No reader answered. */
    void onTimeout();
    /** The WisePad went back to its idle state. */
    void onReset();
    /** The audio reader was released. */
    void onStop();
    void onPrompt();
    /** The reader asks for the terminal time (answer with setStringState). */
    void onRequest();
    /** The reader powered down, or the WisePad became unavailable. */
    void onAlert();
    /** The reader has batch data. */
    void onNotice();
    /** The reader was plugged in or connected. */
    void onWake();
    /** The reader was unplugged or its link stopped. */
    void onSleep();
    /** The reader asks to check the server connection. */
    void onRetry();

    /** The reader asks for the amount, the PIN or the final confirmation. */
    void onAmountData(AmountData request);
    void onApduData(ApduData apduData);
    /** The reader answered a cancel of the card check. */
    void onSuccessFlag(boolean success);
    void onResultWithData(boolean success, Hashtable<String, String> data);
    /** Auto-config finished: default settings used, and the settings. */
    void onResultWithMessage(boolean isDefault, String settings);
    void onCommandResult(CommandType type, Hashtable<String, String> data);
    /** A request of the reader or data it returns; ONLINE_PROCESS carries the online request TLV. */
    void onCommandMessage(CommandType type, String text);
    void onDeviceEvent(DeviceEvent event);
    /** Auto-config progress in percent. */
    void onProgress(double percent);
    /** The device info: serial, firmware, battery. */
    void onDataTable(Hashtable<String, String> deviceInfo);
    void onCode(int code);
    void onKeyData(KeyData keyData, String text);
    void onItems(List<String> items);
    /** How the EMV transaction ended. */
    void onOptionData(OptionData result);
    /** An error. */
    void onPinData(PinData error);
    void onReaderCallback(ReaderCallback callback);
    /** The reader's battery is low or critically low. */
    void onResponseData(ResponseData battery);
    void onEncTrackData(String encTrackData);
    /** The card's applications to choose from (answer with setDeviceMode(index)). */
    void onValues(String[] applications);
    /** The reader waits for a card. */
    void onCheckCardMode(CheckCardModeValue mode);
    /** A card check ended: what was found and the card's data. */
    void onTagData(TagData result, Hashtable<String, String> cardData);
    void onEnabledFlag(boolean enabled);
    /** The reader answered with a flag and data (power-on of the chip: ATR and TLV). */
    void onStatusWithData(boolean success, Hashtable<String, String> data);
    /** The reader answered with a flag and text (card balance, card data, NFC power-on, WisePad state). */
    void onStatusWithMessage(boolean success, String text);
    /** The KSN, or the WisePad's tag data. */
    void onInfoTable(Hashtable<String, String> data);
    void onEntries(List<BluetoothDevice> devices);
    /** The batch data of a started EMV. */
    void onTextResult(String text);
    /** The EMV load or transaction log, or the reader's CA public keys. */
    void onLabels(String[] lines);
    /** The chip or NFC was powered off. */
    void onActiveFlag(boolean success);
    void onReplyWithData(boolean success, Hashtable<String, String> data);
    /** An APDU answer, or the WisePad's toggle with its text. */
    void onReplyWithMessage(boolean success, String text);
    /** The transaction's data, or the WisePad's map. */
    void onStatusTable(Hashtable<String, String> data);
    /** The terminal settings, or the WisePad's response text. */
    void onStatusText(String text);
    /** Whether the reader (audio) or a chip card (WisePad) is there. */
    void onPresentFlag(boolean present);
    /** The EMV report list. */
    void onResultTable(Hashtable<String, String> data);
    /** The WisePad's print result. */
    void onInfoText(String text);
    /** The CAPK update result, or the WisePad's toggle. */
    void onConfirmFlag(boolean success);
    /** The PIN encryption result. */
    void onConfigTable(Hashtable<String, String> data);
    /** The WisePad's failure text. */
    void onMessageText(String text);
    /** The WisePad's enabled state. */
    void onApprovedFlag(boolean enabled);
    /** APDU answers by index. */
    void onKeyTable(Hashtable<Integer, String> data);
    /** The masked PAN the WisePad reports. */
    void onWarningText(String maskedPan);
    /** The WisePad's availability. */
    void onReadyFlag(boolean available);
    /** Text the reader wants shown. */
    void onPromptText(String text);
    /** NFC data. */
    void onReplyText(String text);
}
