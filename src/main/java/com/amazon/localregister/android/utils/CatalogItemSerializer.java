/*
 * Serializes a CatalogItem into a JSON tree using a Gson of its own. In that Gson, money is
 * written as a string, the serialization exclusion strategy applies and null fields are kept. It
 * then deletes the "sale" member from each entry of the "variants" array.
 */
package com.amazon.localregister.android.utils;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

final class CatalogItemSerializer implements JsonSerializer<CatalogItem> {

    @Override
    public JsonElement serialize(final CatalogItem src, final Type typeOfSrc, final JsonSerializationContext context) {
        final CatalogItem catalogItem = src;
        // A new Gson is built on every call. It has no CatalogItem adapter, so toJsonTree walks
        // the item by reflection rather than calling back into this serializer. Strings and dates
        // inside the item get Gson's defaults.
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Money.class, new MoneyStringSerializer());
        gsonBuilder.addSerializationExclusionStrategy(new SerializationExclusionStrategy());
        gsonBuilder.serializeNulls();
        final Gson gson = gsonBuilder.create();
        final JsonObject tree = (JsonObject) gson.toJsonTree(catalogItem, CatalogItem.class);

        // drop the "sale" field from every variant
        final JsonArray variants = tree.getAsJsonArray("variants");
        final int sizeOfVariants = variants.size();
        for (int i = 0; i < sizeOfVariants; i++) {
            // The cast requires each variant to serialize as a JSON object.
            final JsonObject item = (JsonObject) variants.get(i);
            item.remove("sale");
        }
        return tree;
    }
}
