/*
 * Adapts the audio reader's callbacks to the controller: each callback makes one post call on the
 * controller, except the transaction result with decode data, which makes two. Reader enums are
 * turned into controller enums by constant name, so a reader constant with no same-named
 * controller constant throws IllegalArgumentException inside the callback. Several callbacks drop
 * part of what they receive (error codes, statuses, lengths) and forward only the rest. The ready
 * flag is the one state kept here; the plug, unplug and power-down callbacks change it before
 * posting.
 */
package com.bbpos.controller;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.emvswipe.EmvSwipeController.AutoConfigError;
import com.bbpos.emvswipe.EmvSwipeController.BatteryStatus;
import com.bbpos.emvswipe.EmvSwipeController.CheckCardMode;
import com.bbpos.emvswipe.EmvSwipeController.CheckCardResult;
import com.bbpos.emvswipe.EmvSwipeController.DisplayText;
import com.bbpos.emvswipe.EmvSwipeController.Error;
import com.bbpos.emvswipe.EmvSwipeController.NfcDataExchangeStatus;
import com.bbpos.emvswipe.EmvSwipeController.StartEmvResult;
import com.bbpos.emvswipe.EmvSwipeController.TerminalSettingStatus;
import com.bbpos.emvswipe.EmvSwipeController.TransactionResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Hands the audio reader's callbacks to the controller's post methods, which deliver them to the
 * controller's listener (DeviceState says which callback reports what).
 */
final class DeviceListener implements EmvSwipeController.EmvSwipeControllerListener {
    private final BBDeviceController controller;
    /**
     * Cleared while the reader reports itself unplugged or powered down. sendRawBytes waits for it
     * with the reader bound to this listener.
     */
    volatile boolean ready = true;

    DeviceListener(BBDeviceController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoConfigCompleted(boolean isDefaultSettings, String terminalConfigurationData) {
        controller.postBooleanString(isDefaultSettings, terminalConfigurationData);
    }

    @Override
    public void onAutoConfigError(AutoConfigError code) {
        // The AutoConfigError code is not passed on: every auto-config failure reaches the
        // listener as FAIL_TO_START_AUDIO.
        controller.postError(PinData.FAIL_TO_START_AUDIO);
    }

    @Override
    public void onAutoConfigProgressUpdate(double percentage) {
        controller.setAmountAndPost(percentage);
    }

    @Override
    public void onBatchDataDetected() {
        controller.postEventNoArgN();
    }

    @Override
    public void onBatteryLow(BatteryStatus status) {
        // BatteryStatus maps to ResponseData by constant name; a status with no ResponseData
        // constant of that name throws IllegalArgumentException before anything is posted.
        controller.postEventR(ResponseData.valueOf(status.name()));
    }

    @Override
    public void onDeviceHere(boolean isHere) {
        controller.postBooleanD(isHere);
    }

    @Override
    public void onDevicePlugged() {
        // Raised before the event is posted; in this class only a plug-in sets it true again after
        // an unplug or power-down.
        ready = true;
        controller.postEventNoArgG();
    }

    @Override
    public void onDeviceUnplugged() {
        // An unplug clears ready whether or not a request is out; the flag does not record which
        // of unplug or power-down cleared it.
        ready = false;
        controller.postEventNoArgH();
    }

    @Override
    public void onError(Error error) {
        // Every reader Error, whatever its kind, reaches the listener as COMM_ERROR.
        controller.postError(PinData.COMM_ERROR);
    }

    @Override
    public void onNoDeviceDetected() {
        controller.postEventNoArgI();
    }

    @Override
    public void onOnlineProcessDataDetected() {
        controller.postEventNoArgO();
    }

    @Override
    public void onPowerDown() {
        // Power-down clears ready just as an unplug does; a later onDevicePlugged is what sets it
        // again.
        ready = false;
        controller.postEventNoArgJ();
    }

    @Override
    public void onRequestAdviceProcess(String s) {
        controller.postEventString(CommandType.ADVICE_PROCESS, s);
    }

    @Override
    public void onRequestCheckServerConnectivity() {
        controller.postEventNoArgP();
    }

    @Override
    public void onRequestClearDisplay() {
        controller.postEventNoArgQ();
    }

    @Override
    public void onRequestDisplayText(DisplayText displayText) {
        // Only the DisplayText constant's name is forwarded, as a string.
        controller.postStringG(displayText.name());
    }

    @Override
    public void onRequestFinalConfirm() {
        controller.postAutoConfig(AmountData.FINAL_CONFIRM);
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        controller.postEventString(CommandType.ONLINE_PROCESS, tlv);
    }

    @Override
    public void onRequestPinEntry() {
        controller.postAutoConfig(AmountData.PIN);
    }

    @Override
    public void onRequestReferProcess(String msg) {
        controller.postEventString(CommandType.REFER_PROCESS, msg);
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
        // The list is copied in order into an array, so an index into it is the index
        // setDeviceMode selects; a null list throws NullPointerException.
        controller.postStringArray(appList.toArray(new String[0]));
    }

    @Override
    public void onRequestSetAmount() {
        controller.postAutoConfig(AmountData.AMOUNT);
    }

    @Override
    public void onRequestTerminalTime() {
        controller.postEventNoArgM();
    }

    @Override
    public void onRequestVerifyID(String msg) {
        controller.postEventString(CommandType.VERIFY_ID, msg);
    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu, int length) {
        // The length argument is dropped; this and the PKCS#7-padded form reach the listener the
        // same way, told apart by nothing.
        controller.postBooleanStringC(isSuccess, apdu);
    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {
        controller.postBooleanStringC(isSuccess, apdu);
    }

    @Override
    public void onReturnBatchData(String tlv) {
        controller.postEventString(CommandType.BATCH_DATA, tlv);
    }

    @Override
    public void onReturnCAPKDetail(CAPK capk) {
        // A single key is sent as a one-line array, the same shape as onReturnCAPKList, so both
        // arrive as lines; a null CAPK becomes the line "null".
        controller.postStringArrayB(new String[] {String.valueOf(capk)});
    }

    @Override
    public void onReturnCAPKList(List<CAPK> capks) {
        // One line per key in list order, each the CAPK's String.valueOf text; three keys give
        // three lines, an empty list an empty array.
        String[] lines = new String[capks.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = String.valueOf(capks.get(i));
        }
        controller.postStringArrayB(lines);
    }

    @Override
    public void onReturnCAPKLocation(String location) {
        controller.postEventString(CommandType.CAPK_LOCATION, location);
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {
        controller.postBoolean(isSuccess);
    }

    @Override
    public void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData) {
        // CheckCardResult maps to TagData by constant name; the decode data goes on as the same
        // table.
        controller.postEventQHashtable(TagData.valueOf(result.name()), decodeData);
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfo) {
        controller.postHashtable(deviceInfo);
    }

    @Override
    public void onReturnEmvCardBalance(boolean isSuccess, String balance) {
        controller.postBooleanStringB(isSuccess, balance);
    }

    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String tlv) {
        controller.postBooleanStringB(isSuccess, tlv);
    }

    @Override
    public void onReturnEmvCardNumber(String cardNumber) {
        controller.postEventString(CommandType.CARD_NUMBER, cardNumber);
    }

    @Override
    public void onReturnEmvLoadLog(String[] log) {
        controller.postStringArrayB(log);
    }

    @Override
    public void onReturnEmvReport(String report) {
        controller.postEventString(CommandType.EMV_REPORT, report);
    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> reportList) {
        controller.postHashtableD(reportList);
    }

    @Override
    public void onReturnEmvTransactionLog(String[] log) {
        controller.postStringArrayB(log);
    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data) {
        controller.postBooleanHashtable(isSuccess, data);
    }

    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> data) {
        controller.postHashtableE(data);
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> data) {
        controller.postHashtableB(data);
    }

    @Override
    public void onReturnNfcDataResult(NfcDataExchangeStatus status, String data, int length) {
        // The exchange status and length are dropped; only the data text is posted.
        controller.postStringH(data);
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
        controller.postBooleanC(isSuccess);
    }

    @Override
    public void onReturnPowerOffNfcResult(boolean isSuccess) {
        controller.postBooleanC(isSuccess);
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String atr, String tlv, int atrLength) {
        // The ATR and TLV travel in one table under "atr" and "tlv"; Hashtable rejects null
        // values, so a null atr or tlv throws NullPointerException here, and atrLength is dropped.
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("atr", atr);
        data.put("tlv", tlv);
        controller.postBooleanHashtableB(isSuccess, data);
    }

    @Override
    public void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength) {
        controller.postBooleanStringB(isSuccess, atr);
    }

    @Override
    public void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String data) {
        // The TerminalSettingStatus is dropped; only the setting data is posted.
        controller.postStringC(data);
    }

    @Override
    public void onReturnReversalData(String tlv) {
        controller.postEventString(CommandType.REVERSAL_DATA, tlv);
    }

    @Override
    public void onReturnStartEmvResult(StartEmvResult result, String batchData) {
        // The StartEmvResult is dropped; only the batch data is posted.
        controller.postStringB(batchData);
    }

    @Override
    public void onReturnTransactionLog(String log) {
        controller.postEventString(CommandType.TRANSACTION_LOG, log);
    }

    @Override
    public void onReturnTransactionResult(TransactionResult result) {
        // TransactionResult maps to OptionData by constant name; a name OptionData lacks throws
        // IllegalArgumentException.
        controller.postEventC(OptionData.valueOf(result.name()));
    }

    @Override
    public void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> decodeData) {
        // The result is posted before the decode data; this callback is the only one here that
        // makes two posts.
        controller.postEventC(OptionData.valueOf(result.name()));
        controller.postHashtableC(decodeData);
    }

    @Override
    public void onReturnUpdateCAPKResult(boolean isSuccess) {
        controller.postBooleanE(isSuccess);
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status) {
        // An update gives no data, so its status name is posted as text through the same call the
        // read result's data uses.
        controller.postStringC(status.name());
    }

    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data) {
        // The Integer-keyed answers go on as the same table.
        controller.postIntegerMap(data);
    }

    @Override
    public void onReturnViposExchangeApduResult(String data) {
        controller.postEventString(CommandType.APDU, data);
    }

    @Override
    public void onReversalDataDetected() {
        controller.postEventNoArgR();
    }

    @Override
    public void onWaitingForCard(CheckCardMode mode) {
        // CheckCardMode maps to the controller's CheckCardModeValue by constant name.
        controller.postCheckCardMode(BBDeviceController.CheckCardModeValue.valueOf(mode.name()));
    }
}
