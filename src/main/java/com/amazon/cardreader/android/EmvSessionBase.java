/*
 * Abstract base for a card reader session that gets the EmvSwipeController singleton and registers
 * itself as that controller's listener, so every controller event arrives at a method here. It
 * keeps the amount and ReaderCallback that subclasses set and use. Every listener method writes a
 * line to the inherited logger. Only two do more: a terminal-time request is answered at once
 * through the same controller, and an application list is forwarded to the inherited listener.
 * None of the listener methods is final, so a subclass overrides the events its session flow has
 * to act on.
 */
package com.amazon.cardreader.android;

import android.content.Context;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.bbpos.emvswipe.EmvSwipeController.NfcDataExchangeStatus;
import com.bbpos.emvswipe.EmvSwipeController.TerminalSettingStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

abstract class EmvSessionBase extends BaseReader
        implements EmvSwipeController.EmvSwipeControllerListener {

    // Terminal time format expected by the reader.
    private static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyMMddHHmmss");

    /**
     * Set only once, in the constructor. Every request the session sends goes through this
     * controller.
     */
    protected final EmvSwipeController controller;
    /**
     * Stays null until setAmount is called, so it must be set before the amount is needed.
     */
    protected String amount;
    /**
     * Stays null until setCallback is called. No code in this class calls it.
     */
    protected ReaderCallback callback;

    protected EmvSessionBase(final Context context) {
        super(context);
        // Passing this as the listener is what routes each reader event to the overrides below. It
        // happens while the subclass constructor has not yet run its own body.
        controller = EmvSwipeController.getInstance(context, this);
    }

    /**
     * Calendar.getInstance uses the default time zone, so the reader receives local wall-clock
     * time rather than UTC.
     */
    protected static String currentTimestamp() {
        return timestampFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Final, so every subclass stores the callback the same way. A second call replaces the
     * earlier callback.
     */
    public final void setCallback(final ReaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the amount that startEmv hands to the controller. The method is final, so subclasses
     * cannot change how the amount is captured.
     */
    @Override
    public final void setAmount(final String msg) {
        // The full amount string is logged as it arrives, before it is stored.
        logger.log("EMV: amount set: " + msg);
        amount = msg;
    }

    protected final void logData(final Hashtable<String,String> data) {
        // Both a null table and an empty table produce the single line "no data" and skip the
        // loop.
        if (data == null || data.isEmpty()) {
            logger.log("EMV: no data");
        } else {
            StringBuilder sb = new StringBuilder();
            // Hashtable enumeration order is not defined, so the pairs are logged in no fixed
            // order.
            Enumeration<String> keys = data.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                // The separator goes before each pair, so the logged text starts with a line
                // break. For one entry "a"→"1" the output is a line break followed by "a = 1".
                sb.append(System.getProperty("line.separator"));
                sb.append(key).append(" = ").append(data.get(key));
            }
            logger.log(sb.toString());
        }
    }

    ///////////////////////////////////////////////////////////
    // EMVSwipeControllerListener implementation
    ///////////////////////////////////////////////////////////

    @Override
    public void onAutoConfigCompleted(final boolean isDefaultSettings,
                                      final String terminalConfigurationData) {
        logger.log("EMV: onAutoConfigCompleted: " + isDefaultSettings +
                ", " + terminalConfigurationData);
    }

    @Override
    public void onAutoConfigError(EmvSwipeController.AutoConfigError code) {
        // Logs only the enum constant's name and calls name() directly, so a null code would throw
        // here.
        logger.log("EMV: onAutoConfigError: " + code.name());
    }

    @Override
    public void onAutoConfigProgressUpdate(double percentage) {
        logger.log("EMV: onAutoConfigProgressUpdate: " + percentage);
    }

    @Override
    public void onBatchDataDetected() {
        logger.log("EMV: onBatchDataDetected");
    }

    @Override
    public void onNoDeviceDetected() {
        logger.log("EMV: onNoDeviceDetected");
    }

    @Override
    public void onOnlineProcessDataDetected() {
        logger.log("EMV: onOnlineProcessDataDetected");
    }

    @Override
    public void onRequestAdviceProcess(String s) {
        logger.log("EMV: onRequestAdviceProcess: " + s);
    }

    @Override
    public void onRequestCheckServerConnectivity() {
        logger.log("EMV: onRequestCheckServerConnectivity");
    }

    @Override
    public void onRequestClearDisplay() {
        logger.log("EMV: onRequestClearDisplay");
    }

    @Override
    public void onRequestFinalConfirm() {
        logger.log("EMV: onRequestFinalConfirm");
    }

    @Override
    public void onRequestPinEntry() {
        logger.log("EMV: onRequestPinEntry");
    }

    @Override
    public void onRequestReferProcess(String msg) {
        logger.log("EMV: onRequestReferProcess: " + msg);
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
        logger.log("EMV: onRequestSelectApplication");
        // A null appList would throw on this loop before the listener is reached.
        for (String app: appList) {
            logger.log("EMV: appName: " + app);
        }
        // The same list object goes to the listener unchanged. No application choice is sent back
        // to the controller here, so the choice has to be made elsewhere.
        listener.onDataReceived(appList);
    }

    @Override
    public void onRequestSetAmount() {
        logger.log("EMV: onRequestSetAmount");
    }

    @Override
    public void onRequestTerminalTime() {
        logger.log("EMV: onRequestTerminalTime");
        // Answers within the callback, using the time at the moment of the request. Without this
        // reply the request from the reader would go unanswered.
        controller.sendTerminalTime(currentTimestamp());
    }

    @Override
    public void onRequestVerifyID(String msg) {
        logger.log("EMV: onRequestVerifyID: " + msg);
    }

    @Override
    public void onReturnApduResult(boolean arg0, String arg1, int arg2) {
        logger.log("EMV: onReturnApduResult");
    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean arg0, String arg1) {
        logger.log("EMV: onReturnApduResultWithPkcs7Padding");
    }

    @Override
    public void onReturnBatchData(String tlv) {
        // Unlike most callbacks, this one writes the whole TLV string to the log.
        logger.log("EMV: onReturnBatchData: " + tlv);
    }

    @Override
    public void onReturnCAPKDetail(CAPK arg0) {
        logger.log("EMV: onReturnCAPKDetail");
    }

    @Override
    public void onReturnCAPKList(List<CAPK> arg0) {
        logger.log("EMV: onReturnCAPKList");
    }

    @Override
    public void onReturnCAPKLocation(String arg0) {
        logger.log("EMV: onReturnCAPKLocation");
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {
        logger.log("EMV: onReturnCancelCheckCardResult: " + isSuccess);
    }

    @Override
    public void onReturnEmvCardBalance(boolean arg0, String arg1) {
        logger.log("EMV: onReturnEmvCardBalance");
    }

    @Override
    public void onReturnEmvCardDataResult(boolean arg0, String arg1) {
        logger.log("EMV: onReturnEmvCardDataResult");
    }

    @Override
    public void onReturnEmvCardNumber(String arg0) {
        logger.log("EMV: onReturnEmvCardNumber");
    }

    @Override
    public void onReturnEmvLoadLog(String[] arg0) {
        logger.log("EMV: onReturnEmvLoadLog");
    }

    @Override
    public void onReturnEmvReport(String report) {
        logger.log("EMV: onReturnEmvReport");
    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> emvReportList) {
        logger.log("EMV: onReturnEmvReportList");
    }

    @Override
    public void onReturnEmvTransactionLog(String[] arg0) {
        logger.log("EMV: onReturnEmvTransactionLog");
    }

    @Override
    public void onReturnEncryptDataResult(boolean arg0,
                                          Hashtable<String, String> arg1) {
        logger.log("EMV: onReturnEncryptDataResult");
    }

    @Override
    public void onReturnEncryptPinResult(final Hashtable<String, String> data) {
        logger.log("EMV: onReturnEncryptPinResult");
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> data) {
        logger.log("EMV: onReturnKsn");
    }

    @Override
    public void onReturnNfcDataResult(
            NfcDataExchangeStatus status,
            String s,
            int amt) {
        logger.log("EMV: onReturnNfcDataResult");
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isPowerOff) {
        logger.log("EMV: onReturnPowerOffIccResult: " + isPowerOff);
    }

    @Override
    public void onReturnPowerOffNfcResult(boolean isSuccess) {
        logger.log("EMV: onReturnPowerOffNfcResult");
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess,
                                         String atr,
                                         String tlv,
                                         int atrlen) {
        // Logs the ATR and TLV contents as well as the success flag, so card data reaches the log.
        logger.log("EMV: onReturnPowerOnIccResult: " +
                isSuccess + ", " +
                atr + ", " +
                tlv + ", " +
                atrlen);
    }

    @Override
    public void onReturnPowerOnNfcResult(boolean isSuccess,
                                         String atr,
                                         int atrlen) {
        logger.log("EMV: onReturnPowerOnNfcResult");
    }

    @Override
    public void onReturnReadTerminalSettingResult(
            TerminalSettingStatus status,
            String data) {
        logger.log("EMV: onReturnReadTerminalSettingResult");
    }

    @Override
    public void onReturnStartEmvResult(
            EmvSwipeController.StartEmvResult result,
            String batchdata) {
        // Logs the result's enum name and calls name() directly, so a null result would throw
        // here. The batch data is not logged.
        logger.log("EMV: onReturnStartEmvResult: " + result.name());
    }

    @Override
    public void onReturnTransactionLog(String result) {
        logger.log("EMV: onReturnTransactionLog: " + result);
    }

    @Override
    public void onReturnUpdateCAPKResult(boolean result) {
        logger.log("EMV: onReturnUpdateCAPKResult");
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status) {
        logger.log("EMV: onReturnUpdateTerminalSettingResult");
    }

    @Override
    public void onReturnViposBatchExchangeApduResult(
            Hashtable<Integer, String> data) {
        logger.log("EMV: onReturnViposBatchExchangeApduResult");
    }

    @Override
    public void onReturnViposExchangeApduResult(String data) {
        logger.log("EMV: onReturnViposExchangeApduResult");
    }

    @Override
    public void onReversalDataDetected() {
        logger.log("EMV: onReversalDataDetected");
    }
}
