/*
 * Converts Date values to and from JSON numbers holding milliseconds since the epoch.
 */
package com.amazon.localregister.android.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Converts Date fields in Json to the UTC time, and vice-versa
 */
final class DateSerializer implements JsonSerializer<Date>, JsonDeserializer<Date> {

    @Override
    public Date deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // Reading a double accepts forms such as 1.5E12. The cast below truncates any fraction
        // toward zero, so 1500.9 becomes 1500 ms.
        final double jsonDouble = json.getAsDouble();
        return new Date((long) jsonDouble);
    }

    @Override
    public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context) {
        final Date date = src;
        // getTime does not depend on the device time zone, so the same instant always gives the
        // same number.
        final long utcDate = date.getTime();
        return new JsonPrimitive(utcDate);
    }
}
