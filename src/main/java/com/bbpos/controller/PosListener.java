package com.bbpos.controller;

import com.bbpos.comm.TlvParser;

import java.util.Hashtable;

/**
 * The controller the POS manager reports to, and the TLV decoding of what it reports.
 */
final class PosListener {
    final BBDeviceController controller;

    PosListener(BBDeviceController controller) {
        this.controller = controller;
    }

    static Hashtable<String, String> parseTlv(String tlv) {
        return TlvParser.decodeTlv(tlv);
    }
}
