/*
 * Three static converters map enum values across the two packages by name, which only works while
 * each constant has a same-named partner.
 */
package com.bbpos.comm;

import com.bbpos.controller.BBDeviceController.TransactionTypeValue;
import com.bbpos.controller.CurrencyValue;

/**
 * Converts between this package's values and BBDeviceController's, constant by constant of the
 * same name. Null converts to null.
 */
public final class ValueConverter {
	private ValueConverter() {
	}

	public static TransactionTypeValue toTransactionTypeValue(TransactionType transactionType) {
		// valueOf throws IllegalArgumentException when TransactionTypeValue has no constant of
		// this name.
		return (transactionType == null) ? null : TransactionTypeValue.valueOf(transactionType.name());
	}

	public static CurrencyValue[] toCurrencyCharacters(CurrencyCharacter[] characters) {
		if (characters == null) {
			return null;
		}
		CurrencyValue[] values = new CurrencyValue[characters.length];
		for (int i = 0; i < characters.length; i++) {
			// A null element throws NullPointerException, and a name CurrencyValue lacks throws
			// IllegalArgumentException; the result keeps the input's length and order.
			values[i] = CurrencyValue.valueOf(characters[i].name());
		}
		return values;
	}

	public static CurrencyCharacter[] toCurrencyCharacters(CurrencyValue[] values) {
		if (values == null) {
			return null;
		}
		CurrencyCharacter[] characters = new CurrencyCharacter[values.length];
		for (int i = 0; i < values.length; i++) {
			characters[i] = CurrencyCharacter.valueOf(values[i].name());
		}
		return characters;
	}
}
