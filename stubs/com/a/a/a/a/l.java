// Stand-in for the MagTek SCRA swipe-reader SDK's device object (obfuscated com.a.a.a.a.l; not served by any
// registry). Only the members MagtekReaderDevice, model/CardTransaction and model/DeviceStatus use. The reader
// is simulated: the audio thread (x / x$2) takes swipes handed in through simSwipeCard, fills
// this object and posts DEVICE_MESSAGE_DATA_CHANGE (what=3) to the handler g, as the real reader does after
// decoding a swipe. With nothing handed in it stays idle.
//
// Computed from the given track text: decode status e() ("00" read, "01" unreadable, "02" blank, per track),
// masked tracks l()/m()/n() (PAN kept as first six and last four, discretionary data masked with '*'),
// encrypted tracks i()/j()/k() and the KSN o(). Encryption is a simulation, not DUKPT: AES/CBC/PKCS5Padding,
// zero IV, key = first 16 bytes of SHA-256 over the KSN text, hex upper case; the KSN is simBaseKsn plus a
// counter that goes up on every swipe.
package com.a.a.a.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class l {

    /** Reader identity (a() and b() serial, g() firmware, h() name, f() battery percent). */
    public static volatile String simSerial = "MAGSIM0001";
    public static volatile String simFirmware = "1.0.0";
    public static volatile String simName = "MagTek audio reader (simulated)";
    public static volatile int simBattery = 100;
    /** 10-byte KSN (20 hex digits); the swipe counter is added to it. */
    public static volatile String simBaseKsn = "FFFF9876543210E00000";

    private static l current;
    private static int swipeCounter;

    /**
     * A card is swiped with the given track text (null for an absent track), e.g.
     * "%B4111111111111111^DOE/JANE^2512101000000000?", ";4111111111111111=25121010000000000?".
     * Returns false when no reader is open, so nothing reads the swipe.
     */
    public static boolean simSwipeCard(String track1, String track2, String track3) {
        return queue(new String[] {track1, track2, track3});
    }

    private static boolean queue(String[] swipe) {
        l device = current;
        if (device == null || device.k == null || !device.k.c) {
            return false;
        }
        return device.k.swipes.offer(swipe);
    }

    public boolean f;                 // opened
    public int h;                     // 1 audio jack, 2 bluetooth
    public long j;
    public x k;                       // audio reader
    public Handler g;                 // receives the device messages
    public boolean e;                 // connected
    public boolean e_2;               // device status valid
    public BluetoothAdapter A;
    public BluetoothDevice B;
    public n C;
    public Object D;
    public String i;                  // bluetooth address

    final Map<String, String> config = new LinkedHashMap<String, String>();
    // {status, enc1, enc2, enc3, masked1, masked2, masked3}; null when no card data is held
    volatile String[] card;
    private volatile String ksn = ksn(0);

    public l(Handler handler) {
        this.g = handler;
        this.k = new x(this);
        current = this;
    }

    /** Applies a parsed configuration (see h.a). */
    public void a(r cfg) {
        config.clear();
        config.putAll(cfg.params);
    }

    /** Clears the card data of the last swipe. */
    public void c() {
        card = null;
    }

    public String a() {
        return simSerial;
    }

    public String b() {
        return simSerial;
    }

    /** PIN KSN: the swipe reader has no PIN pad. */
    public String d() {
        return "";
    }

    public String e() {
        String[] c = card;
        return c == null ? "" : c[0];
    }

    public int f() {
        return simBattery;
    }

    public String g() {
        return simFirmware;
    }

    public String h() {
        return simName;
    }

    public String i() {
        return field(1);
    }

    public String j() {
        return field(2);
    }

    public String k() {
        return field(3);
    }

    public String l() {
        return field(4);
    }

    public String m() {
        return field(5);
    }

    public String n() {
        return field(6);
    }

    public String o() {
        return ksn;
    }

    private String field(int index) {
        String[] c = card;
        return c == null ? "" : c[index];
    }

    /** Decodes one swipe into card (called on the audio thread). */
    void read(String[] tracks) {
        String ksn;
        synchronized (l.class) {
            ksn = ksn(++swipeCounter);
        }
        this.ksn = ksn;
        String[] c = new String[7];
        StringBuilder status = new StringBuilder();
        for (int t = 0; t < 3; t++) {
            String track = tracks[t];
            String masked = track == null || track.isEmpty() ? null : mask(track, t);
            status.append(track == null || track.isEmpty() ? "02" : masked == null ? "01" : "00");
            c[t + 1] = masked == null ? "" : encrypt(track, ksn);
            c[t + 4] = masked == null ? "" : masked;
        }
        c[0] = status.toString();
        card = c;
    }

    /** Masks a track, or returns null when it is not in track format. */
    private static String mask(String track, int index) {
        if (index == 2) {
            return track.replaceAll("\\d", "*");  // track 3 is not parsed, only hidden
        }
        String t = track;
        if (index == 0) {
            t = t.startsWith("%") ? t.substring(1) : t;
            String[] parts = t.split("\\^", -1);
            if (parts.length < 3 || !parts[0].startsWith("B") || !parts[2].matches("\\d{7}.*")) {
                return null;
            }
            String pan = maskPan(parts[0].substring(1).replace(" ", ""));
            if (pan == null) {
                return null;
            }
            return "%B" + pan + "^" + parts[1] + "^" + parts[2].substring(0, 7)
                    + parts[2].substring(7).replaceAll("[^?]", "*") + (t.endsWith("?") ? "" : "?");
        }
        t = t.startsWith(";") ? t.substring(1) : t;
        int sep = t.indexOf('=');
        String rest = sep < 0 ? "" : t.substring(sep + 1);
        String pan = sep < 0 ? null : maskPan(t.substring(0, sep));
        if (pan == null || !rest.matches("\\d{7}.*")) {
            return null;
        }
        return ";" + pan + "=" + rest.substring(0, 7) + rest.substring(7).replaceAll("[^?]", "*")
                + (t.endsWith("?") ? "" : "?");
    }

    private static String maskPan(String pan) {
        if (!pan.matches("\\d{12,19}")) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int n = 6; n < pan.length() - 4; n++) {
            sb.append('*');
        }
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }

    private static String ksn(int counter) {
        BigInteger value = new BigInteger(simBaseKsn, 16).add(BigInteger.valueOf(counter));
        return String.format("%20s", value.toString(16).toUpperCase()).replace(' ', '0');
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
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
