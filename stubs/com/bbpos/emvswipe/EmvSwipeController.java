// Stand-in for the BBPOS EmvSwipeController SDK (audio-jack EMV/swipe reader; not served by any registry).
// A simulated reader: it answers the calls of com.amazon.cardreader.android (EmvSessionBase, EmvCardReader,
// model/CardTransaction) and com.bbpos.controller through the same listener callbacks, always posted to the
// main looper. The reader counts as present while the headset jack reports a plugged device with microphone
// (the sticky HEADSET_PLUG broadcast). Cards come from a run through the static sim* entry points below; with
// no card handed in the reader stays idle.
//
// Data is computed from what is handed in:
//  - a chip card is BER-TLV hex (e.g. 5A PAN, 5F24 expiry YYMMDD, 5F20 name, 57 track 2 equivalent, and either
//    4F AID / 50 label or one 61 template {4F, 50} per application; more than one application asks the app to
//    choose). The online request TLV holds C0 = KSN, C2 = the card and terminal data encrypted, plus the clear
//    terminal tags 9F02 amount, 5F2A currency, 9C type, 9A date, 9F21 time and the chosen 4F/50.
//  - the issuer response (sendOnlineProcessResult) decides the card's answer: tag 8A = "3030" approves,
//    anything else declines; "" cancels (reversal data is returned).
//  - a swipe is track text (track 1 "%B<PAN>^<NAME>^<YYMM><service code>...?", track 2
//    ";<PAN>=<YYMM><service code>...?"); decodeData holds encTrack1..3, ksn, maskedPAN, cardholderName,
//    expiryDate, serviceCode.
// Encryption here is a simulation, not DUKPT: AES/CBC/PKCS5Padding, zero IV, key = first 16 bytes of
// SHA-256 over the KSN text; the KSN is simBaseKsn plus a counter that goes up on every read.
package com.bbpos.emvswipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EmvSwipeController {

    public enum BatteryStatus { LOW, CRITICALLY_LOW }

    public enum CheckCardMode { SWIPE, INSERT, SWIPE_OR_INSERT }

    public enum CheckCardResult { NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, MAG_HEAD_FAIL }

    public enum TransactionResult { APPROVED, TERMINATED, DECLINED, NOT_ICC, ICC_CARD_REMOVED, CARD_BLOCKED }

    public enum TransactionType { GOODS }

    // Only named in listener signatures; the simulated reader never sends these.
    public enum DisplayText { }

    public enum Error { }

    public enum AutoConfigError { }

    public enum NfcDataExchangeStatus { }

    public enum TerminalSettingStatus { }

    public enum StartEmvResult { }

    public interface EmvSwipeControllerListener {
        void onAutoConfigCompleted(boolean isDefaultSettings, String terminalConfigurationData);
        void onAutoConfigError(AutoConfigError code);
        void onAutoConfigProgressUpdate(double percentage);
        void onBatchDataDetected();
        void onBatteryLow(BatteryStatus status);
        void onDeviceHere(boolean isHere);
        void onDevicePlugged();
        void onDeviceUnplugged();
        void onError(Error error);
        void onNoDeviceDetected();
        void onOnlineProcessDataDetected();
        void onPowerDown();
        void onRequestAdviceProcess(String s);
        void onRequestCheckServerConnectivity();
        void onRequestClearDisplay();
        void onRequestDisplayText(DisplayText displayText);
        void onRequestFinalConfirm();
        void onRequestOnlineProcess(String tlv);
        void onRequestPinEntry();
        void onRequestReferProcess(String msg);
        void onRequestSelectApplication(ArrayList<String> appList);
        void onRequestSetAmount();
        void onRequestTerminalTime();
        void onRequestVerifyID(String msg);
        void onReturnApduResult(boolean isSuccess, String apdu, int length);
        void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu);
        void onReturnBatchData(String tlv);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnCAPKList(List<CAPK> capks);
        void onReturnCAPKLocation(String location);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfo);
        void onReturnEmvCardBalance(boolean isSuccess, String balance);
        void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
        void onReturnEmvCardNumber(String cardNumber);
        void onReturnEmvLoadLog(String[] log);
        void onReturnEmvReport(String report);
        void onReturnEmvReportList(Hashtable<String, String> reportList);
        void onReturnEmvTransactionLog(String[] log);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnEncryptPinResult(Hashtable<String, String> data);
        void onReturnKsn(Hashtable<String, String> data);
        void onReturnNfcDataResult(NfcDataExchangeStatus status, String data, int length);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnPowerOffNfcResult(boolean isSuccess);
        void onReturnPowerOnIccResult(boolean isSuccess, String atr, String tlv, int atrLength);
        void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength);
        void onReturnReadTerminalSettingResult(TerminalSettingStatus status, String data);
        void onReturnReversalData(String tlv);
        void onReturnStartEmvResult(StartEmvResult result, String batchData);
        void onReturnTransactionLog(String log);
        void onReturnTransactionResult(TransactionResult result);
        void onReturnTransactionResult(TransactionResult result, Hashtable<String, String> decodeData);
        void onReturnUpdateCAPKResult(boolean isSuccess);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> data);
        void onReturnViposExchangeApduResult(String data);
        void onReversalDataDetected();
        void onWaitingForCard(CheckCardMode mode);
    }

    ///////////////////////////////////////////////////////////
    // Simulation settings and entry points (for runs and tests)
    ///////////////////////////////////////////////////////////

    /** Reader identity reported by getDeviceInfo. */
    public static volatile String simSerial = "EMVSIM0001";
    public static volatile String simFirmware = "1.0.0";
    /** Battery level in percent; 15 or less also reports onBatteryLow (5 or less: CRITICALLY_LOW). */
    public static volatile int simBattery = 100;
    /** 10-byte KSN (20 hex digits); the read counter is added to it. */
    public static volatile String simBaseKsn = "FFFF9876543210E00000";

    private static EmvSwipeController instance;
    private static String cardTlv;          // chip card in the slot, null when the slot is empty
    private static boolean cardReported;    // the card in the slot was already reported by checkCard
    private static int readCounter;

    /** A chip card is inserted; "" is a card without a chip. Stays in the slot until simRemoveCard. */
    public static void simInsertCard(final String chipTlv) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cardTlv != null) {
                    return;
                }
                cardTlv = chipTlv == null ? "" : chipTlv;
                cardReported = false;
                if (instance != null) {
                    instance.cardInserted();
                }
            }
        });
    }

    /** The card in the slot is pulled out. */
    public static void simRemoveCard() {
        post(new Runnable() {
            @Override
            public void run() {
                if (cardTlv == null) {
                    return;
                }
                cardTlv = null;
                if (instance != null) {
                    instance.cardRemoved();
                }
            }
        });
    }

    /**
     * A card is swiped with the given track text (null for an absent track). Returns false when
     * the reader is not waiting for a swipe, so the swipe is not read.
     */
    public static boolean simSwipeCard(final String track1, final String track2, final String track3) {
        final EmvSwipeController c = instance;
        if (c == null || !c.acceptsSwipe()) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (c.acceptsSwipe()) {
                    c.checking = false;
                    c.swiped(track1, track2, track3);
                }
            }
        });
        return true;
    }

    /** A swipe the reader cannot decode. Returns false when the reader is not waiting for a swipe. */
    public static boolean simBadSwipe() {
        final EmvSwipeController c = instance;
        if (c == null || !c.acceptsSwipe()) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (c.acceptsSwipe()) {
                    c.checking = false;
                    c.checkCardResult(CheckCardResult.BAD_SWIPE, null);
                }
            }
        });
        return true;
    }

    ///////////////////////////////////////////////////////////
    // The reader
    ///////////////////////////////////////////////////////////

    private final Context context;
    private EmvSwipeControllerListener listener;
    private boolean detectDeviceChange;
    private boolean audioStarted;
    private boolean plugged;
    private BroadcastReceiver jackReceiver;
    private String autoConfig = "";

    private boolean checking;              // a checkCard is waiting for a card
    private boolean checkUntilRemoved;     // checkCard with timeout "0": answers NONE once the slot is empty
    private CheckCardMode checkMode;
    private String amount;
    private String currencyCode;
    private String terminalTime;
    private boolean transactionOpen;       // from startEmv until the card's final answer
    private List<String[]> applications;   // waiting for selectApplication while not null
    private String onlineTlv;              // waiting for sendOnlineProcessResult while not null

    private EmvSwipeController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized EmvSwipeController getInstance(Context context, EmvSwipeControllerListener listener) {
        if (instance == null) {
            instance = new EmvSwipeController(context);
            // A new reader (a new app process) starts with an empty slot.
            cardTlv = null;
            cardReported = false;
        }
        instance.listener = listener;
        return instance;
    }

    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        putTlv(tlv, result);
        return result;
    }

    public void setDetectDeviceChange(boolean on) {
        detectDeviceChange = on;
        updateJackReceiver();
    }

    public void startAudio() {
        audioStarted = true;
        updateJackReceiver();
    }

    public void stopAudio() {
        audioStarted = false;
        checking = false;
        updateJackReceiver();
    }

    public void resetEmvSwipeController() {
        checking = false;
        amount = null;
        terminalTime = null;
        endTransaction();
    }

    public void deleteEmvSwipeController() {
        stopAudio();
        resetEmvSwipeController();
        synchronized (EmvSwipeController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public boolean isDevicePresent() {
        Intent jack = context.registerReceiver(null, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        return jack != null && jack.getIntExtra("state", 0) == 1 && jack.getIntExtra("microphone", 0) == 1;
    }

    public void isDeviceHere() {
        final boolean here = isDevicePresent();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDeviceHere(here);
            }
        });
    }

    public void getDeviceInfo() {
        if (!isDevicePresent()) {
            noDevice();
            return;
        }
        final int battery = simBattery;
        final Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("uid", simSerial);
        info.put("firmwareVersion", simFirmware);
        info.put("batteryPercentage", String.valueOf(battery));
        info.put("isCharging", "false");
        info.put("isSupportedTrack1", "true");
        info.put("isSupportedTrack2", "true");
        info.put("isSupportedTrack3", "true");
        info.put("trackKsn", currentKsn());
        info.put("emvKsn", currentKsn());
        post(new Runnable() {
            @Override
            public void run() {
                if (battery <= 5) {
                    listener.onBatteryLow(BatteryStatus.CRITICALLY_LOW);
                } else if (battery <= 15) {
                    listener.onBatteryLow(BatteryStatus.LOW);
                }
                listener.onReturnDeviceInfo(info);
            }
        });
    }

    /**
     * Waits for a card. Timeout "0" (the re-arm after a finished chip transaction) answers NONE as
     * soon as the slot is empty; any other timeout reports a card inserted and not yet reported,
     * or waits for an insert or a swipe.
     */
    public void checkCard(Hashtable<String, Object> options) {
        if (!isDevicePresent()) {
            noDevice();
            return;
        }
        checkUntilRemoved = "0".equals(options.get("checkCardTimeout"));
        Object mode = options.get("checkCardMode");
        checkMode = mode instanceof CheckCardMode ? (CheckCardMode) mode : CheckCardMode.SWIPE_OR_INSERT;
        checking = true;
        final CheckCardMode waitMode = checkMode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onWaitingForCard(waitMode);
            }
        });
        if (checkUntilRemoved) {
            if (cardTlv == null) {
                checking = false;
                checkCardResult(CheckCardResult.NONE, null);
            }
        } else if (cardTlv != null && !cardReported) {
            cardInserted();
        }
    }

    /** Accepts a positive amount with at most two decimals, e.g. "12.50". */
    public boolean setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType type) {
        try {
            BigDecimal value = new BigDecimal(amount);
            if (value.signum() <= 0 || value.stripTrailingZeros().scale() > 2 || currencyCode == null
                    || !currencyCode.matches("\\d{1,4}")) {
                return false;
            }
            this.amount = value.setScale(2).toPlainString();
            this.currencyCode = currencyCode;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void startEmv(Hashtable<String, Object> options) {
        if (!isDevicePresent()) {
            noDevice();
            return;
        }
        Object time = options.get("terminalTime");
        if (time instanceof String) {
            terminalTime = (String) time;
        }
        if (cardTlv == null) {
            transactionResult(TransactionResult.ICC_CARD_REMOVED);
            return;
        }
        List<String[]> card = parseTlv(cardTlv);
        if (amount == null || find(card, "5A") == null) {
            // no amount set, or the chip gave no account number: the read is ended
            transactionResult(TransactionResult.TERMINATED);
            return;
        }
        transactionOpen = true;
        List<String[]> apps = new ArrayList<String[]>();
        for (String[] item : card) {
            if (item[0].equals("61")) {
                List<String[]> app = parseTlv(item[1]);
                apps.add(new String[] {find(app, "4F"), find(app, "50")});
            }
        }
        if (apps.isEmpty()) {
            apps.add(new String[] {find(card, "4F"), find(card, "50")});
        }
        if (apps.size() > 1) {
            applications = apps;
            final ArrayList<String> labels = new ArrayList<String>();
            for (String[] app : apps) {
                labels.add(app[1] != null ? hexText(app[1]) : String.valueOf(app[0]));
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestSelectApplication(labels);
                }
            });
        } else {
            requestOnline(card, apps.get(0));
        }
    }

    public void selectApplication(int index) {
        List<String[]> apps = applications;
        if (apps == null || cardTlv == null) {
            return;
        }
        applications = null;
        if (index < 0 || index >= apps.size()) {
            transactionResult(TransactionResult.TERMINATED);
        } else {
            requestOnline(parseTlv(cardTlv), apps.get(index));
        }
    }

    public void cancelSelectApplication() {
        if (applications != null) {
            applications = null;
            transactionResult(TransactionResult.TERMINATED);
        }
    }

    public void sendTerminalTime(String time) {
        terminalTime = time;
    }

    /** "" cancels the transaction (reversal); otherwise the issuer's TLV, tag 8A "3030" approves. */
    public void sendOnlineProcessResult(String tlv) {
        final String request = onlineTlv;
        if (request == null) {
            return;
        }
        onlineTlv = null;
        if (tlv == null || tlv.isEmpty()) {
            // the transaction stays open until the card is pulled out
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onReturnReversalData(request);
                }
            });
            return;
        }
        boolean approved = "3030".equals(find(parseTlv(tlv), "8A"));
        transactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED);
    }

    // Auto-config (audio tuning) is only called by com.bbpos.controller.
    public void setAutoConfig(String settings) {
        autoConfig = settings == null ? "" : settings;
    }

    public void startAutoConfig() {
        final String settings = autoConfig;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAutoConfigProgressUpdate(100.0);
                listener.onAutoConfigCompleted(settings.isEmpty(), settings);
            }
        });
    }

    /** Vendor-internal hook; the simulated reader has nothing to do with it. */
    public void internalFunction1(byte[] data) {
    }

    ///////////////////////////////////////////////////////////
    // Simulation internals
    ///////////////////////////////////////////////////////////

    private boolean acceptsSwipe() {
        return checking && !checkUntilRemoved && checkMode != CheckCardMode.INSERT;
    }

    private void cardInserted() {
        if (checking && !checkUntilRemoved && checkMode != CheckCardMode.SWIPE) {
            checking = false;
            cardReported = true;
            checkCardResult(cardTlv.isEmpty() ? CheckCardResult.NOT_ICC : CheckCardResult.ICC, null);
        }
    }

    private void cardRemoved() {
        if (transactionOpen) {
            transactionResult(TransactionResult.ICC_CARD_REMOVED);
        } else if (checking && checkUntilRemoved) {
            checking = false;
            checkCardResult(CheckCardResult.NONE, null);
        }
    }

    private void swiped(String track1, String track2, String track3) {
        String[] t1 = parseTrack1(track1);
        String[] t2 = parseTrack2(track2);
        String[] card = t2 != null ? t2 : t1;   // {pan, name, yymm, service code}
        if (card == null) {
            checkCardResult(CheckCardResult.BAD_SWIPE, null);
            return;
        }
        String ksn = nextKsn();
        Hashtable<String, String> data = new Hashtable<String, String>();
        data.put("ksn", ksn);
        data.put("encTrack1", t1 != null ? encrypt(track1, ksn) : "");
        data.put("encTrack2", t2 != null ? encrypt(track2, ksn) : "");
        data.put("encTrack3", track3 != null && !track3.isEmpty() ? encrypt(track3, ksn) : "");
        data.put("maskedPAN", mask(card[0]));
        data.put("expiryDate", card[2]);
        data.put("serviceCode", card[3]);
        data.put("cardholderName", t1 != null ? t1[1] : "");
        checkCardResult(CheckCardResult.MCR, data);
    }

    private void requestOnline(List<String[]> card, String[] app) {
        StringBuilder secure = new StringBuilder();
        for (String[] item : card) {
            if (!item[0].equals("61") && !item[0].equals("4F") && !item[0].equals("50")) {
                secure.append(tlv(item[0], item[1]));
            }
        }
        String time = terminalTime != null && terminalTime.length() == 12 ? terminalTime : "000000000000";
        StringBuilder terminal = new StringBuilder();
        if (app[0] != null) {
            terminal.append(tlv("4F", app[0]));
        }
        if (app[1] != null) {
            terminal.append(tlv("50", app[1]));
        }
        terminal.append(tlv("9F02", String.format("%012d", new BigDecimal(amount).movePointRight(2).longValue())));
        terminal.append(tlv("5F2A", String.format("%4s", currencyCode).replace(' ', '0')));
        terminal.append(tlv("9C", "00"));
        terminal.append(tlv("9A", time.substring(0, 6)));
        terminal.append(tlv("9F21", time.substring(6)));
        String ksn = nextKsn();
        final String request = tlv("C0", ksn)
                + tlv("C2", encrypt(secure.toString() + terminal, ksn)) + terminal;
        onlineTlv = request;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestOnlineProcess(request);
            }
        });
    }

    private void endTransaction() {
        transactionOpen = false;
        applications = null;
        onlineTlv = null;
    }

    private void transactionResult(final TransactionResult result) {
        endTransaction();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnTransactionResult(result);
            }
        });
    }

    private void checkCardResult(final CheckCardResult result, final Hashtable<String, String> data) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnCheckCardResult(result, data);
            }
        });
    }

    private void noDevice() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onNoDeviceDetected();
            }
        });
    }

    /** Follows the jack while audio runs with device-change detection on. */
    private void updateJackReceiver() {
        if (audioStarted && detectDeviceChange && jackReceiver == null) {
            plugged = isDevicePresent();
            jackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    boolean now = isDevicePresent()
                            && !"android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction());
                    if (now == plugged) {
                        return;
                    }
                    plugged = now;
                    if (now) {
                        listener.onDevicePlugged();
                    } else {
                        checking = false;
                        endTransaction();
                        listener.onDeviceUnplugged();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            filter.addAction("android.media.AUDIO_BECOMING_NOISY");
            context.registerReceiver(jackReceiver, filter);
        } else if (!(audioStarted && detectDeviceChange) && jackReceiver != null) {
            context.unregisterReceiver(jackReceiver);
            jackReceiver = null;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // --- BER-TLV ---

    /** Top-level items as {tag, value, "1" if constructed else "0"}; stops at malformed data. */
    private static List<String[]> parseTlv(String hex) {
        List<String[]> items = new ArrayList<String[]>();
        if (hex == null) {
            return items;
        }
        hex = hex.replace(" ", "").toUpperCase();
        int i = 0;
        try {
            while (i + 4 <= hex.length()) {
                int start = i;
                int first = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                if (first == 0x00 || first == 0xFF) {
                    continue; // padding between objects
                }
                if ((first & 0x1F) == 0x1F) {
                    int b;
                    do {
                        b = Integer.parseInt(hex.substring(i, i + 2), 16);
                        i += 2;
                    } while ((b & 0x80) != 0);
                }
                String tag = hex.substring(start, i);
                int length = Integer.parseInt(hex.substring(i, i + 2), 16);
                i += 2;
                if ((length & 0x80) != 0) {
                    int n = length & 0x7F;
                    length = 0;
                    for (int k = 0; k < n; k++) {
                        length = (length << 8) | Integer.parseInt(hex.substring(i, i + 2), 16);
                        i += 2;
                    }
                }
                if (length < 0 || i + length * 2 > hex.length()) {
                    break;
                }
                items.add(new String[] {tag, hex.substring(i, i + length * 2), (first & 0x20) != 0 ? "1" : "0"});
                i += length * 2;
            }
        } catch (RuntimeException malformed) {
            // keep what was read before the fault
        }
        return items;
    }

    private static void putTlv(String hex, Hashtable<String, String> out) {
        for (String[] item : parseTlv(hex)) {
            String key = item[0].equals("C0") ? "onlineMessageKsn"
                    : item[0].equals("C2") ? "encOnlineMessage" : item[0];
            out.put(key, item[1]);
            if (item[2].equals("1")) {
                putTlv(item[1], out);
            }
        }
    }

    private static String find(List<String[]> items, String tag) {
        for (String[] item : items) {
            if (item[0].equals(tag)) {
                return item[1];
            }
        }
        return null;
    }

    private static String tlv(String tag, String value) {
        int n = value.length() / 2;
        String length = n < 0x80 ? String.format("%02X", n)
                : n < 0x100 ? String.format("81%02X", n) : String.format("82%04X", n);
        return tag + length + value.toUpperCase();
    }

    private static String hexText(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    // --- tracks ---

    /** "%B<PAN>^<NAME>^<YYMM><SSS>..." → {pan, name, yymm, service code}, or null. */
    private static String[] parseTrack1(String track) {
        if (track == null) {
            return null;
        }
        String t = track.startsWith("%") ? track.substring(1) : track;
        String[] parts = t.split("\\^", -1);
        if (parts.length < 3 || !parts[0].startsWith("B") || !parts[2].matches("\\d{7}.*")) {
            return null;
        }
        String pan = parts[0].substring(1).replace(" ", "");
        if (!pan.matches("\\d{12,19}")) {
            return null;
        }
        return new String[] {pan, parts[1].trim(), parts[2].substring(0, 4), parts[2].substring(4, 7)};
    }

    /** ";<PAN>=<YYMM><SSS>..." → {pan, "", yymm, service code}, or null. */
    private static String[] parseTrack2(String track) {
        if (track == null) {
            return null;
        }
        String t = track.startsWith(";") ? track.substring(1) : track;
        int sep = t.indexOf('=');
        if (sep < 0 || !t.substring(0, sep).matches("\\d{12,19}") || !t.substring(sep + 1).matches("\\d{7}.*")) {
            return null;
        }
        return new String[] {t.substring(0, sep), "", t.substring(sep + 1, sep + 5), t.substring(sep + 5, sep + 8)};
    }

    private static String mask(String pan) {
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }

    // --- KSN and encryption ---

    private static synchronized String currentKsn() {
        BigInteger ksn = new BigInteger(simBaseKsn, 16).add(BigInteger.valueOf(readCounter));
        return String.format("%20s", ksn.toString(16).toUpperCase()).replace(' ', '0');
    }

    private static synchronized String nextKsn() {
        readCounter++;
        return currentKsn();
    }

    private static String encrypt(String data, String ksn) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(ksn.getBytes(StandardCharsets.US_ASCII));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(data.getBytes(StandardCharsets.ISO_8859_1))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
