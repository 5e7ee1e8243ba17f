/*
 * Turns card-reader output into one transaction record; the constructor chosen depends on the
 * input: parsed swiped data with masked tracks, manual entry, a decoded swipe table, or an EMV TLV
 * string. Each constructor sets readMode, and CardUtils later branches on it to decide which
 * fields hold the account number. Track data goes through addTrack, which keeps tracks as a
 * three-slot list for tracks 1 to 3, with "" filling any slot that is dropped.
 */
package com.amazon.cardreader.android.model;

import android.text.TextUtils;

import com.a.a.a.a.l;
import com.bbpos.emvswipe.EmvSwipeController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class CardTransaction {
    public String accountNumber;
    public String cvv;
    public String encryptedOnlineMessage;
    public String expiryDate;
    public String deviceSerial;
    public java.lang.String ksn;
    public List<String> maskedTracks;
    public String pinKsn;
    public String postalCode;
    public ReadMode readMode;
    public List<String> tracks;
    public String trackFlags;

    public CardTransaction(com.a.a.a.a.l parsedString) {
        this.trackFlags = parsedString.e();
        this.deviceSerial = parsedString.a();
        this.ksn = parsedString.o();
        this.pinKsn = parsedString.d();
        this.readMode = ReadMode.SWIPED_WITH_MASKS;

        // The first six characters of trackFlags are read as three two-character pairs, one per
        // track, and a track's text is kept only when its pair is "00": "000200" keeps tracks 1
        // and 3. A flags string shorter than six characters makes substring throw.
        addTrack(parsedString.i(), trackFlags.substring(0, 2).equals("00"));
        addTrack(parsedString.j(), trackFlags.substring(2, 4).equals("00"));
        addTrack(parsedString.k(), trackFlags.substring(4, 6).equals("00"));

        // Masked tracks are always kept, also as three slots with "" for empty values, so index 0
        // is track 1 when CardUtils.getAccountNumber reads it.
        this.maskedTracks = new ArrayList<>();

        if (!TextUtils.isEmpty(parsedString.l())) {
            this.maskedTracks.add(parsedString.l());
        }
        else {
            this.maskedTracks.add("");
        }

        if (!TextUtils.isEmpty(parsedString.m())) {
            this.maskedTracks.add(parsedString.m());
        }
        else {
            this.maskedTracks.add("");
        }

        if (!TextUtils.isEmpty(parsedString.n())) {
            this.maskedTracks.add(parsedString.n());
        }
        else {
            this.maskedTracks.add("");
        }
    }

    public CardTransaction(String accountNumber, String expiryDate, String cvv, String postalCode) {
        this.accountNumber = accountNumber;
        this.expiryDate = expiryDate;
        this.cvv = cvv;
        this.postalCode = postalCode;
        this.readMode = ReadMode.MANUAL;
    }
    public CardTransaction(Hashtable<String, String> decodeData, String deviceId) {
        this.deviceSerial = deviceId;
        this.ksn = decodeData.get("ksn");

        // Passing true means any non-empty value from the table is kept, so only empty or absent
        // tracks become "".
        addTrack(decodeData.get("encTrack1"), true);
        addTrack(decodeData.get("encTrack2"), true);
        addTrack(decodeData.get("encTrack3"), true);

        // One flag per track: "00" for populated tracks, "02" for empty ones.
        StringBuilder trackFlagBuilder = new StringBuilder();
        for (String track : this.tracks) {
            if (TextUtils.isEmpty(track)) {
                trackFlagBuilder.append("02");
            }
            else {
                trackFlagBuilder.append("00");
            }
        }

        this.trackFlags = trackFlagBuilder.toString();
        this.readMode = ReadMode.SWIPED;

    }

    public CardTransaction(String rawTlv, String deviceSerial) {
        // Only two TLV attributes are copied; accountNumber and tracks stay null in this mode.
        Map<String, String> attributes = EmvSwipeController.decodeTlv(rawTlv);

        this.encryptedOnlineMessage = attributes.get("encOnlineMessage");
        this.ksn = attributes.get("onlineMessageKsn");
        this.deviceSerial = deviceSerial;
        this.readMode = ReadMode.EMV;

    }

    /**
     * Creates the list lazily on the first call; appending in call order is what ties slots 0, 1
     * and 2 to tracks 1, 2 and 3.
     */
    private void addTrack(String track, boolean unencrypted) {
        if (this.tracks == null) {
            this.tracks = new ArrayList<>();
        }

        if (!TextUtils.isEmpty(track) && unencrypted) {
            this.tracks.add(track);
        }
        else {
            this.tracks.add("");
        }
    }
}
