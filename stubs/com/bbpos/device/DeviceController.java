// Stand-in for the WisePad reader at the far end of the link (the vendor's com.bbpos.device.DeviceController, the
// Bluetooth socket / GATT / serial driver; not served by any registry). A simulated reader: it takes the frames
// of the project's WisePadController (command id, status, two length bytes, payload; see comm.BluetoothLink) and
// answers with frames of the same shape, posted to the main looper, through the project's TlvParser. Cards come
// from a run through the static sim* entry points; with no card handed in the reader only answers commands.
//
// Replies (payload is BER-TLV; the reader's own tags: C4 masked PAN, C5 serial, C6 firmware, C7 battery %,
// C8 result ordinal):
//  0x50 (opening the link)  -> 0x50 ok
//  0x08 device info         -> status 0xF6 at battery <= 5 %, 0xF5 at <= 15 %, else 0x00; C5, C6, C7
//  0x7A wait for a card     -> empty reply; then, when a card comes, C8 (Card ordinal) with the card's data
//  0x7E card in the slot?   -> 0x00 with a chip card inserted, else 0xF1
//  0x7C amount mode         -> empty reply (the reader wants the amount)
//  0x86 start EMV           -> 0xF1 without a chip card; else empty (wants the amount) or, with an amount
//                              already taken, the online request
//  0x04 amount              -> kept; during EMV the reply is the online request (C4, 5F24, 4F, 9F02 amount,
//                              9F03 cashback, 5F2A currency, 9C type byte as sent); payload F4 ends the EMV
//  0x12 issuer answer       -> during EMV: C8 = 0 approved when its tag 8A is "3030" (ASCII "00"), else
//                              1 declined; outside EMV 0xF1
//  0x2C status              -> C4 of the last card read, or empty
//  anything else            -> 0x00
// Pulling the chip card out during EMV answers 0x12 with C8 = 3 (card removed).
package com.bbpos.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bbpos.comm.TlvParser;
import com.bbpos.controller.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class DeviceController {

    public static volatile String simSerial = "WISEPAD0001";
    public static volatile String simFirmware = "1.0.0";
    /** Battery level in percent. */
    public static volatile int simBattery = 100;

    private static DeviceController current;
    private static String cardTlv;      // chip card in the slot (BER-TLV hex), "" for a card without chip, null: empty

    /** A chip card is inserted; "" is a card without a chip. It stays until simRemoveCard. */
    public static void simInsertCard(String chipTlv) {
        cardTlv = chipTlv == null ? "" : chipTlv;
        DeviceController c = current;
        if (c != null && c.waiting) {
            c.waiting = false;
            c.cardFrame(cardTlv.isEmpty() ? 3 : 2, cardTlv);
        }
    }

    public static void simRemoveCard() {
        cardTlv = null;
        DeviceController c = current;
        if (c != null && c.emvOpen) {
            c.emvOpen = false;
            c.reply(0x12, 0, tlv("C8", "03"));
        }
    }

    /**
     * A card is swiped with track 1 ("%B<PAN>^<NAME>^<YYMM>...?") and/or track 2 (";<PAN>=<YYMM>...?");
     * with neither readable it is a bad swipe. Returns false when the reader is not waiting for a card.
     */
    public static boolean simSwipeCard(String track1, String track2) {
        DeviceController c = current;
        if (c == null || !c.waiting) {
            return false;
        }
        c.waiting = false;
        String pan = null;
        String name = "";
        String expiry = null;
        if (track2 != null && track2.matches(";?\\d{12,19}=\\d{4}.*")) {
            String t = track2.startsWith(";") ? track2.substring(1) : track2;
            pan = t.substring(0, t.indexOf('='));
            expiry = t.substring(t.indexOf('=') + 1, t.indexOf('=') + 5);
        }
        if (track1 != null && track1.matches("%?B\\d{12,19}\\^[^^]*\\^\\d{4}.*")) {
            String[] parts = (track1.startsWith("%") ? track1.substring(1) : track1).split("\\^");
            pan = parts[0].substring(1);
            name = parts[1].trim();
            expiry = parts[2].substring(0, 4);
        }
        if (pan == null) {
            c.cardFrame(4, "");
        } else {
            c.cardFrame(1, tlv("5A", pan.length() % 2 == 0 ? pan : pan + "F") + tlv("5F20", hex(name)) + tlv("5F24", expiry));
        }
        return true;
    }

    private final TlvParser parser;
    private boolean open;
    private boolean waiting;            // a 0x7A waits for a card
    private boolean emvOpen;            // from 0x86 until the result
    private String amountTlv;           // 9F02, 9F03, 5F2A, 9C of the last 0x04
    private String maskedPan = "";

    public DeviceController(Context context, TlvParser parser) {
        this.parser = parser;
    }

    public void startBluetoothSocketMode(BluetoothSocket socket, boolean secure) {
        open();
    }

    public void connectGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, DeviceInfo deviceInfo, Object callback) {
        open();
    }

    public void startSerial() {
        open();
    }

    public void close() {
        open = false;
        waiting = false;
        emvOpen = false;
        if (current == this) {
            current = null;
        }
    }

    /** One frame from the host. Frames sent while the link is closed are lost. */
    public void send(byte[] frame) {
        if (!open || frame[1] != 0) {
            return; // the host's own acknowledgements need no answer
        }
        int id = frame[0] & 0xFF;
        byte[] payload = new byte[((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF)];
        System.arraycopy(frame, 4, payload, 0, payload.length);
        switch (id) {
            case 0x08:
                int battery = simBattery;
                reply(id, battery <= 5 ? 0xF6 : battery <= 15 ? 0xF5 : 0, tlv("C5", hex(simSerial))
                        + tlv("C6", hex(simFirmware)) + tlv("C7", String.format("%02X", battery)));
                break;
            case 0x7A:
                reply(id, 0, "");
                waiting = true;
                if (cardTlv != null) {
                    simInsertCard(cardTlv);
                }
                break;
            case 0x7E:
                reply(id, cardTlv != null && !cardTlv.isEmpty() ? 0 : 0xF1, "");
                break;
            case 0x86:
                if (cardTlv == null || cardTlv.isEmpty()) {
                    reply(id, 0xF1, "");
                } else {
                    emvOpen = true;
                    reply(id, 0, amountTlv == null ? "" : onlineRequest());
                }
                break;
            case 0x04:
                if (payload.length == 1 && payload[0] == (byte) 0xF4) {
                    emvOpen = false;
                    amountTlv = null;
                    reply(id, 0, "");
                } else {
                    String p = hex(payload);
                    amountTlv = tlv("9F02", p.substring(0, 12)) + tlv("9F03", p.substring(12, 24))
                            + tlv("5F2A", p.substring(24, 28)) + tlv("9C", p.substring(28, 30));
                    reply(id, 0, emvOpen && cardTlv != null ? onlineRequest() : "");
                }
                break;
            case 0x12:
                if (!emvOpen) {
                    reply(id, 0xF1, "");
                } else {
                    emvOpen = false;
                    amountTlv = null;
                    boolean approved = "3030".equals(TlvParser.decodeTlv(hex(payload)).get("8A"));
                    reply(id, 0, tlv("C8", approved ? "00" : "01"));
                }
                break;
            case 0x2C:
                reply(id, 0, maskedPan.isEmpty() ? "" : tlv("C4", maskedPan));
                break;
            default:
                reply(id, 0, "");
                break;
        }
    }

    private void open() {
        open = true;
        current = this;
        reply(0x50, 0, "");
    }

    /** Card result: kind is the Card ordinal (1 swiped, 2 chip, 3 no chip, 4 unreadable). */
    private void cardFrame(int kind, String cardData) {
        Hashtable<String, String> card = TlvParser.decodeTlv(cardData);
        String pan = card.get("5A");
        maskedPan = pan == null ? "" : mask(pan);
        reply(0x7A, 0, tlv("C8", String.format("%02X", kind)) + (pan == null ? "" : tlv("C4", maskedPan))
                + (card.containsKey("5F20") ? tlv("5F20", card.get("5F20")) : "")
                + (card.containsKey("5F24") ? tlv("5F24", card.get("5F24")) : ""));
    }

    private String onlineRequest() {
        Hashtable<String, String> card = TlvParser.decodeTlv(cardTlv);
        String pan = card.get("5A");
        maskedPan = pan == null ? "" : mask(pan);
        return (pan == null ? "" : tlv("C4", maskedPan))
                + (card.containsKey("5F24") ? tlv("5F24", card.get("5F24")) : "")
                + (card.containsKey("4F") ? tlv("4F", card.get("4F")) : "") + amountTlv;
    }

    private void reply(int id, int status, String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = data.length() / 2;
        out.write(id);
        out.write(status);
        out.write(length >> 8);
        out.write(length);
        for (int i = 0; i < data.length(); i += 2) {
            out.write(Integer.parseInt(data.substring(i, i + 2), 16));
        }
        final byte[] frame = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    parser.onFrame(frame);
                }
            }
        });
    }

    /** First six and last four digits kept, the rest F; an odd count is padded with F. */
    private static String mask(String pan) {
        pan = pan.replaceAll("F+$", "");
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            sb.append('F');
        }
        sb.append(pan.substring(pan.length() - 4));
        return sb.length() % 2 == 0 ? sb.toString() : sb.append('F').toString();
    }

    private static String tlv(String tag, String value) {
        int n = value.length() / 2;
        return tag + (n < 0x80 ? String.format("%02X", n) : String.format("81%02X", n)) + value;
    }

    private static String hex(String text) {
        return hex(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
