package com.amazon.cardreader.android.utils;

import android.text.TextUtils;

import com.amazon.cardreader.android.model.CardTransaction;

/**
 * Static helpers that derive card length, CVV length and brand from the first two digits of a
 * number prefix, and that pull the account number and last four digits out of a CardTransaction
 * according to its readMode.
 */
public final class CardUtils {
    /**
     * Defaults to 16; prefix 34 or 37 gives 15, and 30, 36 or 38 gives 14, so "371234" yields 15.
     * The first two characters must be digits or parseInt throws, and a null argument throws
     * before the length check.
     */
    public static int getCardLength(String firstSix) {
        int result = 16;
        if (!firstSix.isEmpty() && firstSix.length() >= 2) {
            int cardType = Integer.parseInt(firstSix.substring(0, 2));
            switch (cardType) {
                case 34:    result = 15; break;
                case 37:    result = 15; break;
                case 38:    result = 14; break;
                case 30:    result = 14; break;
                case 36:    result = 14; break;
            }
        }
        return result;
    }

    public static String getLastFour(CardTransaction card) {
        String accountNumber = getAccountNumber(card);
        // An empty account number gives "" rather than throwing; otherwise the final four
        // characters are returned.
        return TextUtils.isEmpty(accountNumber)?"":accountNumber.substring(accountNumber.length() - 4);
    }

    public static int getCvvLength(String firstSix) {
        int result = 3;
        // Gives 4 for prefixes 34 and 37 and 3 otherwise; case 34 falls through into case 37,
        // which sets the same value.
        if (!firstSix.isEmpty() && firstSix.length() >= 2) {
            int cardType = Integer.parseInt(firstSix.substring(0, 2));
            switch (cardType) {
                case 34:    result = 4;
                case 37:    result = 4;
            }
        }
        return result;
    }

    public static String getAccountNumber(CardTransaction card) {
        String stringAccount = "";
        // Only MANUAL and SWIPED_WITH_MASKS yield a number; SWIPED and EMV return "".
        switch (card.readMode) {
            case MANUAL:
                stringAccount = card.accountNumber;
                break;
            case SWIPED_WITH_MASKS:
                String track1 = card.maskedTracks.get(0);
                if (!TextUtils.isEmpty(track1)) {
                    // Takes the text between the two leading characters and the first "^", then
                    // strips spaces: "%B1234 5678^NAME" gives "12345678". A track with no "^"
                    // makes substring throw.
                    stringAccount = track1.substring(2, track1.indexOf("^"));
                    stringAccount = stringAccount.replace(" ", "");
                }
                break;
        }
        return stringAccount;
    }

    public static String getCardBrand(String firstSix) {
        String result ="";
        if (TextUtils.isEmpty(firstSix)) {
            result = "";
        } else if (firstSix.length() < 2) {
            result = "";
        } else {
            // Besides the listed cases, 40 to 49 map to "VISA" and 51 to 55 to "MC"; any other
            // prefix, such as 50, gives "".
            int code = Integer.parseInt(firstSix.substring(0, 2));
            switch (code) {
                case 34:    result = "AMEX"; break;
                case 37:    result = "AMEX"; break;
                case 38:    result = "DISC"; break;
                case 39:    result = "DISC"; break;
                case 30:    result = "DISC"; break;
                case 36:    result = "DISC"; break;
                case 60:    result = "DISC"; break;
                case 62:    result = "DISC"; break;
                case 64:    result = "DISC"; break;
                case 65:    result = "DISC"; break;
                default: {
                    if ((code >= 40) && (code <= 49)) {
                        result = "VISA";
                    }
                    else {
                        if ((code >= 51) && (code <= 55)) {
                            result = "MC";
                        }
                    }
                    break;
                }
            }
        }
        return result;
    }

    public static boolean isUnencrypted(String s) {
        // Strings shorter than two characters make substring throw.
        return s.substring(0, 2).equals("00");
    }
}
