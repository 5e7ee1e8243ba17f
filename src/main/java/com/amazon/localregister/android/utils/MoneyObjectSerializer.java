/*
 * Maps Money to a JSON object with a numeric "amount" and a "currencyCode" taken from the money's
 * locale. It reads Money back from that object's "amount" member.
 */
package com.amazon.localregister.android.utils;

import com.amazon.localregister.android.model.Money;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Currency;

/**
 * Gson Serializer class that creates a Json object for a Money object.
 */
final class MoneyObjectSerializer implements
        JsonSerializer<Money>, JsonDeserializer<Money> {
    @Override
    public Money deserialize(final JsonElement element, final Type type, final JsonDeserializationContext context) {
        // Stays null unless the element is an object holding "amount". A bare string or number
        // therefore yields null, not Money.
        String amountStr = null;
        if (element.isJsonObject()) {
            final JsonObject container = element.getAsJsonObject();
            if (container.has("amount")) {
                amountStr = container.get("amount").getAsString();
            }
        }
        return amountStr == null ? null : Money.parse(amountStr);
    }

    @Override
    public JsonElement serialize(final Money src, final Type typeOfSrc, final JsonSerializationContext context) {
        final Money money = src;
        final JsonObject moneyObj = new JsonObject();
        // The amount is written as a JSON number, and deserialize reads it back as text. For
        // example, 12.5 reaches Money.parse as "12.5".
        moneyObj.addProperty("amount", money.doubleValue());
        // Currency.getInstance throws IllegalArgumentException when the locale's country is
        // missing or not a supported ISO country.
        moneyObj.addProperty("currencyCode", Currency.getInstance(money.getLocale()).getCurrencyCode());
        return moneyObj;
    }
}
