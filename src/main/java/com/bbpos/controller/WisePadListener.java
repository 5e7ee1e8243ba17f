/*
 * Adapts the WisePad driver's Listener callbacks to the controller: each callback makes exactly
 * one call on the controller and keeps no state beyond that controller. Driver enum values are
 * converted with name() and the controller enum's valueOf. A constant with no same-named
 * counterpart therefore throws IllegalArgumentException, and a null value throws
 * NullPointerException, before anything is posted. Some callbacks drop an argument or add a fixed
 * one, so one controller method can serve several callbacks.
 */
package com.bbpos.controller;

import com.bbpos.comm.BatteryLevel;
import com.bbpos.comm.Card;
import com.bbpos.comm.CheckCardMode;
import com.bbpos.comm.CommandResult;
import com.bbpos.comm.ErrorCode;
import com.bbpos.comm.Listener;
import com.bbpos.comm.PrintResult;
import com.bbpos.comm.ResponseType;
import com.bbpos.comm.Status;
import com.bbpos.comm.Tag;
import com.bbpos.comm.TransactionEvent;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Hands the WisePad driver's callbacks to the controller's post methods; values of the driver's
 * types are converted to the controller's by name. DeviceState says which callback reports what.
 */
final class WisePadListener implements Listener {
    /**
     * Set once in the constructor and used by every callback; a null controller fails only when a
     * callback fires.
     */
    private final BBDeviceController controller;

    WisePadListener(BBDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onDeviceConnected() {
        controller.postEventNoArgG();
    }

    @Override
    public void onVolumeChanged(int volume, boolean status) {
        controller.postIntBoolResult(volume, status);
    }

    @Override
    public void onPrompt(BatteryLevel level) {
        // Works only while the battery level's names match ResponseData, so a level named LOW
        // becomes ResponseData.LOW.
        controller.postEventR(ResponseData.valueOf(level.name()));
    }

    @Override
    public void onReaderEvent(CheckCardMode reader) {
        controller.postCheckCardMode(BBDeviceController.CheckCardModeValue.valueOf(reader.name()));
    }

    @Override
    public void onTagRead(Tag tag, String data) {
        controller.postEventPString(KeyData.valueOf(tag.name()), data);
    }

    @Override
    public void onTagDataRead(Tag tag, Hashtable<String, String> params) {
        // The tag argument is dropped; only the parameter table is forwarded.
        controller.postHashtableB(params);
    }

    @Override
    public void onStatus(Status status) {
        controller.postEventS(StatusData.valueOf(status.name()));
    }

    @Override
    public void onError(ErrorCode error) {
        controller.postError(PinData.valueOf(error.name()));
    }

    @Override
    public void onResponse(ResponseType type, String response) {
        // The response type is dropped; only the text is forwarded.
        controller.postStringC(response);
    }

    @Override
    public void onCardRead(Card card, Hashtable<String, String> params) {
        // The card's name must equal one of TagData's six constants, such as ICC or BAD_SWIPE, for
        // valueOf to succeed.
        controller.postEventQHashtable(TagData.valueOf(card.name()), params);
    }

    @Override
    public void onPrintResult(PrintResult result) {
        controller.postStringD(result.name());
    }

    @Override
    public void onTransactionEvent(TransactionEvent event) {
        // Posts an empty string as the data, so event-only and event-with-data callbacks share one
        // controller path.
        controller.postEventTString(TransactionData.valueOf(event.name()), "");
    }

    @Override
    public void onTransactionData(TransactionEvent event, String data) {
        controller.postEventTString(TransactionData.valueOf(event.name()), data);
    }

    @Override
    public void onCommandComplete(CommandResult result) {
        controller.postEventC(OptionData.valueOf(result.name()));
    }

    @Override
    public void onMessage(String text) {
        // BATCH_DATA tags this text; onInfo and onProgress reach the same method with
        // REVERSAL_DATA and ONLINE_PROCESS.
        controller.postEventString(CommandType.BATCH_DATA, text);
    }

    @Override
    public void onList(ArrayList<String> names) {
        // Copies the names into a new array sized to the list, so a three-name list gives a
        // three-element array; a null list throws NullPointerException.
        controller.postStringArray(names.toArray(new String[0]));
    }

    @Override
    public void onMap(Hashtable<String, String> params) {
        controller.postHashtableC(params);
    }

    @Override
    public void onStateChanged(boolean changed) {
        controller.postBooleanD(changed);
    }

    @Override
    public void onStateMessage(boolean changed, String text) {
        controller.postBooleanStringB(changed, text);
    }

    @Override
    public void onReady() {
        controller.startAutoConfig();
    }

    @Override
    public void onData(Hashtable<String, String> params) {
        controller.postHashtable(params);
    }

    @Override
    public void onInfo(String text) {
        controller.postEventString(CommandType.REVERSAL_DATA, text);
    }

    @Override
    public void onToggle(boolean status) {
        controller.postBooleanE(status);
    }

    @Override
    public void onToggleMessage(boolean status, String text) {
        controller.postBooleanStringC(status, text);
    }

    @Override
    public void onFinished() {
        // The driver supplies no argument here; the fixed AmountData.AMOUNT is posted.
        controller.postAutoConfig(AmountData.AMOUNT);
    }

    @Override
    public void onWarning(String warning) {
        controller.postStringF(warning);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        controller.postBooleanF(enabled);
    }

    @Override
    public void onStart() {
        controller.postEventNoArgV();
    }

    @Override
    public void onProgress(String text) {
        controller.postEventString(CommandType.ONLINE_PROCESS, text);
    }

    @Override
    public void onAvailabilityChanged(boolean available) {
        controller.postBooleanG(available);
    }

    @Override
    public void onStop() {
        controller.postEventNoArgH();
    }

    @Override
    public void onFailure(String text) {
        controller.postStringE(text);
    }

    @Override
    public void onTimeout() {
        controller.postEventNoArgI();
    }

    @Override
    public void onCancel() {
        controller.postEventNoArgQ();
    }

    @Override
    public void onReset() {
        // Forwards to clearLinkStateE rather than to a post method.
        controller.clearLinkStateE();
    }

    @Override
    public void onClose() {
        controller.postEventNoArgJ();
    }
}
