/*
 * Turns a string into the lower-case hex SHA-1 of its UTF-8 bytes.
 */
package com.amazon.ads.checkin;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 of a string, as lower-case hex (the "sha*" fields of a registration).
 */
final class Hashing {
    private Hashing() {
    }

    static String hash(final String value) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(Charset.forName("UTF-8")));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest) {
                // Masking with 0xff gives the byte's unsigned value 0 to 255, printed as exactly
                // two hex digits, so a 20-byte digest gives 40 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
