/*
 * Builds the application's shared GsonBuilder. It registers custom adapters for money, strings,
 * integers, catalog items, dates and verification statuses, plus separate exclusion strategies for
 * serializing and deserializing. The second method starts from that builder and replaces only the
 * money format. Both return a builder rather than a Gson, so callers can add settings before
 * create().
 */
package com.amazon.localregister.android.utils;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.CatalogItem;
import com.amazon.localregister.android.model.mymoney.bankaccount.MicroDepositsStatus.VerificationStatus;
import com.google.gson.GsonBuilder;

import java.util.Date;

/**
 * Class for providing Gson objects.
 */
@SuppressWarnings("PMD.AtLeastOneConstructor")
public final class GsonFactory {

    /**
     * @return the default gson builder used in the application.
     */
    public static GsonBuilder createBaseGsonBuilder() {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Money.class, new MoneyStringSerializer());
        // Registered for String.class, so empty strings come out as null at every level except
        // inside catalog items, which use their own Gson.
        gsonBuilder.registerTypeAdapter(String.class, new StringSerializer());
        gsonBuilder.registerTypeAdapter(Integer.class, new IntegerDeserializer());
        gsonBuilder.registerTypeAdapter(CatalogItem.class, new CatalogItemSerializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(VerificationStatus.class, new VerificationStatusDeserializer());
        gsonBuilder.addSerializationExclusionStrategy(new SerializationExclusionStrategy());
        gsonBuilder.addDeserializationExclusionStrategy(new DeserializationExclusionStrategy());
        return gsonBuilder;
    }

    /**
     * @return the default gson builder used in the application where money values are serialized
     * into json objects.
     */
    public static GsonBuilder createMoneyObjectGsonBuilder() {
        final GsonBuilder gsonBuilder = createBaseGsonBuilder();
        // Gson gives later registrations precedence, so this adapter overrides the string form set
        // in the base builder. Money then becomes an object with amount and currencyCode.
        gsonBuilder.registerTypeAdapter(Money.class, new MoneyObjectSerializer());
        return gsonBuilder;
    }
}
