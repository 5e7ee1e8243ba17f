/*
 * Runnable that extracts a masked PAN from TLV data and delivers it to the shared listener's
 * onWarning. When the masked flag is false, it delivers an empty string instead.
 */
package com.bbpos.comm;

final class MaskedPanNotifier implements Runnable {
	private final boolean masked;
	private final String pan;

	MaskedPanNotifier(WisePadController owner,
			boolean masked,
			String pan) {
		this.masked = masked;
		this.pan = pan;
	}

	@Override
	public final void run() {
		if (masked) {
			// The pan string is parsed by WisePadController.parseTlv and its maskedPAN entry is
			// taken. A missing entry becomes an empty string before the replacements.
			String year = (String) WisePadController.parseTlv(pan).get("maskedPAN");

			year = (year == null) ? "" : year;
			// Filler digits become X, and trailing X characters are then stripped. For example,
			// 412345FFFFFF1234FF becomes 412345XXXXXX1234XX, then 412345XXXXXX1234. A value made
			// only of filler ends up empty.
			year = year.replaceAll("f", "X").replaceAll("F", "X");

			while (year.endsWith("X")) {
				year = year.substring(0, year.length() - 1);
			}

			WisePadController.listener.onWarning(year);
		} else {
			WisePadController.listener.onWarning("");
		}
	}
}
