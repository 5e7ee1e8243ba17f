/*
 * Reads a VerificationStatus from a JSON string. It returns null unless the text matches a
 * constant's name exactly, with case counted.
 */
package com.amazon.localregister.android.utils;

import com.amazon.localregister.android.model.mymoney.bankaccount.MicroDepositsStatus.VerificationStatus;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Gson Deserializer class for microdepositstatus Enums.
 *
 */
final class VerificationStatusDeserializer implements JsonDeserializer<VerificationStatus> {
    @Override
    public VerificationStatus deserialize(final JsonElement json, final Type typeOfT,
            final JsonDeserializationContext context) {
        final String str = json.getAsString();
        // On a match, a plain Gson without this deserializer converts the same element. This
        // avoids recursion, and the conversion follows Gson's default enum handling.
        for (final VerificationStatus verificationStatus : VerificationStatus.values()) {
            if (verificationStatus.name().equals(str)) {
                return new GsonBuilder().create().fromJson(json, VerificationStatus.class);
            }
        }
        // Text that matches no constant name ends here as null rather than raising an error.
        return null;
    }
}
