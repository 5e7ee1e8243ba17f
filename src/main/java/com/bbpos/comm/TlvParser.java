package com.bbpos.comm;

import java.util.Hashtable;

/**
 * Reads the reader's replies off the link. A frame is the command id, a status byte, a two-byte
 * payload length (high byte first) and a BER-TLV payload. Each reply goes through
 * WisePadController.handleResponse first (status, battery, link bookkeeping). A reply with status
 * 0x00, 0xF5 or 0xF6 then carries on the flow of its command:
 * 0x08 the device info (notifyData); 0x7A without payload: waiting for a card
 * (notifyCheckCardMode), with payload: the card (notifyCardRead); 0x7C, and 0x86 without payload:
 * the reader wants the amount (completeTransaction); 0x86 or 0x04 with payload: the online request
 * (notifyOnlineProcess); 0x42: the chunk arrived, the next one goes (sendDataChunks); 0x12: the
 * end of the transaction (notifyResult).
 */
public final class TlvParser {
	/**
	 * The reader's own tags, reported under these names. Every other tag is reported under its hex.
	 */
	private static final String[][] NAMES = {
		{"C0", "ksn"}, {"C2", "encTrack"}, {"C4", "maskedPAN"}, {"C5", "serialNumber"},
		{"C6", "firmwareVersion"}, {"C7", "batteryPercentage"}, {"C8", "result"}
	};

	private final WisePadController sink;

	TlvParser(WisePadController sink) {
		this.sink = sink;
	}

	public void onFrame(byte[] frame) {
		byte status = frame[1];
		int length = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
		String data = Utils.bytesToHex(frame, 4, length);
		sink.handleResponse(new Response(frame[0], status));
		if (status != 0 && status != (byte)0xF5 && status != (byte)0xF6) {
			return;
		}

		Hashtable<String, String> decoded = decodeTlv(data);
		switch (frame[0] & 0xFF) {
		case 0x08:
			sink.notifyData(decoded);
			break;
		case 0x7A:
			if (data.length() == 0) {
				sink.notifyCheckCardMode(CheckCardMode.SWIPE_OR_INSERT);
			}
			else {
				sink.notifyCardRead(Card.values()[Integer.parseInt(decoded.get("result"), 16)], decoded);
			}
			break;
		case 0x7C:
			sink.completeTransaction();
			break;
		case 0x86:
			if (data.length() == 0) {
				sink.completeTransaction();
			}
			else {
				sink.notifyOnlineProcess(data);
			}
			break;
		case 0x04:
			if (data.length() > 0) {
				sink.notifyOnlineProcess(data);
			}
			break;
		case 0x42:
			sink.sendDataChunks();
			break;
		case 0x12:
			sink.notifyResult(CommandResult.values()[Integer.parseInt(decoded.get("result"), 16)], decoded);
			break;
		default:
			break;
		}
	}

	/**
	 * BER-TLV: a tag whose first byte ends in 11111 goes on while its bytes have the top bit set;
	 * a length byte of 0x81 or 0x82 is followed by one or two length bytes. A constructed tag
	 * (first byte has 0x20) is reported with its whole value and its inner tags as well. Values are
	 * hex. Decoding stops at the first tag that runs past the end; the tags before it are kept.
	 */
	public static Hashtable<String, String> decodeTlv(String tlv) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		if (tlv != null) {
			decode(Utils.hexToBytes(tlv.replace(" ", "")), 0, tlv.replace(" ", "").length() / 2, result);
		}
		return result;
	}

	private static void decode(byte[] bytes, int offset, int end, Hashtable<String, String> result) {
		int i = offset;
		while (i < end) {
			int tagStart = i;
			boolean constructed = (bytes[i] & 0x20) != 0;
			if ((bytes[i++] & 0x1F) == 0x1F) {
				while (i < end && (bytes[i++] & 0x80) != 0) {
				}
			}
			if (i >= end) {
				return;
			}
			String tag = Utils.bytesToHex(bytes, tagStart, i - tagStart);
			int length = bytes[i++] & 0xFF;
			if (length > 0x80) {
				int count = length & 0x7F;
				length = 0;
				for (int k = 0; k < count && i < end; k++) {
					length = (length << 8) | (bytes[i++] & 0xFF);
				}
			}
			if (i + length > end) {
				return;
			}
			result.put(name(tag), Utils.bytesToHex(bytes, i, length));
			if (constructed) {
				decode(bytes, i, i + length, result);
			}
			i += length;
		}
	}

	private static String name(String tag) {
		for (String[] name : NAMES) {
			if (name[0].equals(tag)) {
				return name[1];
			}
		}
		return tag;
	}
}
