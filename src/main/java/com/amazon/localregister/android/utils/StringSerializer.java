/*
 * Writes non-empty strings as JSON strings and returns null for null or empty ones.
 */
package com.amazon.localregister.android.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Omits empty strings from the output
 */
final class StringSerializer implements JsonSerializer<String> {

    @Override
    public JsonElement serialize(final String str, final Type typeOfSrc, final JsonSerializationContext context) {
        // A null result is written as JSON null. Gson drops that from an object's fields unless
        // serializeNulls is set.
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        return new JsonPrimitive(str);
    }
}
