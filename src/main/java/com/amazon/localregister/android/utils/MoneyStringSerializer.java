/*
 * Maps Money to and from a single JSON string, using toApiString when writing and Money.parse when
 * reading.
 */
package com.amazon.localregister.android.utils;

import com.amazon.localregister.android.model.Money;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class MoneyStringSerializer implements
        JsonSerializer<Money>, JsonDeserializer<Money> {

    @Override
    public Money deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        // getAsString also accepts a JSON number, so 12.5 reaches Money.parse as "12.5". A JSON
        // object makes it throw.
        final String amountStr = json.getAsString();
        return Money.parse(amountStr);
    }

    @Override
    public JsonElement serialize(final Money src, final Type typeOfSrc, final JsonSerializationContext context) {
        final Money money = src;
        return new JsonPrimitive(money.toApiString());
    }

}
