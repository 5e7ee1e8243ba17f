/*
 * Converts hex text to bytes and back, two digits per byte; the static controller field is package
 * state these conversions never read.
 */
package com.bbpos.comm;

final class Utils {
	static WisePadController controller;

	private Utils() {
	}

	/**
	 * "0840" gives 08 40. An odd length or a character that is not hex throws.
	 */
	static byte[] hexToBytes(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd number of hex digits: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	static String bytesToHex(byte[] bytes, int offset, int length) {
		StringBuilder hex = new StringBuilder();
		for (int i = offset; i < offset + length; i++) {
			// Masking gives 0 to 255, so a negative byte such as -16 prints as "F0".
			hex.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return hex.toString();
	}
}
