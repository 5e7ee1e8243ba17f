/*
 * Writes Long values as JSON numbers, except zero, for which it returns no element (null).
 */
package com.amazon.localregister.android.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class LongSerializer implements JsonSerializer<Long> {
    @Override
    public JsonElement serialize(final Long longValue, final Type typeOfSrc, final JsonSerializationContext context) {
        // Unboxes the Long before comparing, so any boxed zero takes this branch.
        if (longValue == 0) {
            return null;
        }
        return new JsonPrimitive(longValue);
    }
}
