/*
 * Reads Integer values from JSON strings or numbers, and maps an empty string to zero.
 */
package com.amazon.localregister.android.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads integers given as strings, treating an empty string as zero
 */
final class IntegerDeserializer implements JsonDeserializer<Integer> {

    @Override
    public Integer deserialize(final JsonElement element, final Type typeOfT, final JsonDeserializationContext context) {
        final String temp = element.getAsString();
        if (StringUtils.isEmpty(temp)) {
            return 0;
        }
        // Integer.valueOf throws NumberFormatException for text such as "12.5" or "abc". A number
        // such as 7 arrives here as "7".
        return Integer.valueOf(temp);
    }
}
