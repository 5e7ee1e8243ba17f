package com.bbpos.comm;

import java.util.EnumMap;
import java.util.Map;

/**
 * The bytes sendTransaction writes for each currency character: letters as ASCII, the signs in
 * the reader's Latin-1 font (the euro sign at 0x80, as in Windows-1252).
 */
final class CurrencyTable {
	static final Map<CurrencyCharacter, byte[]> characterBytes = new EnumMap<CurrencyCharacter, byte[]>(CurrencyCharacter.class);

	static {
		for (CurrencyCharacter c : CurrencyCharacter.values()) {
			if (c.name().length() == 1) {
				characterBytes.put(c, new byte[]{(byte)c.name().charAt(0)});
			}
		}
		characterBytes.put(CurrencyCharacter.SPACE, new byte[]{(byte)0x20});
		characterBytes.put(CurrencyCharacter.DOLLAR, new byte[]{(byte)0x24});
		characterBytes.put(CurrencyCharacter.POUND, new byte[]{(byte)0xA3});
		characterBytes.put(CurrencyCharacter.YEN, new byte[]{(byte)0xA5});
		characterBytes.put(CurrencyCharacter.EURO, new byte[]{(byte)0x80});
	}

	private CurrencyTable() {
	}
}
