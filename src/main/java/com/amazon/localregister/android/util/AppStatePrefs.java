/*
 * Stores two tracking state objects as JSON strings in app preferences and reads them back. Each
 * call builds a new Gson from GsonFactory's base builder. Each getter returns a newly built
 * default object when its key is absent, so a missing key never yields null. Each save overwrites
 * the whole stored value, so changing one field means reading the object, changing it and saving
 * it back.
 */
package com.amazon.localregister.android.util;

import android.content.Context;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.model.tracking.CardReaderState;
import com.amazon.localregister.android.model.tracking.RateMeState;
import com.amazon.localregister.android.utils.GsonFactory;

public final class AppStatePrefs {

    public static RateMeState getRateMeState(final Context context) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        final RateMeState rateMeState;
        // When the key is absent, a new RateMeState with its default field values is returned and
        // nothing is parsed.
        if (!preferences.contains(PreferenceKey.RateMeState)) {
            rateMeState = new RateMeState();
        } else {
            String jsonString = preferences.getString(PreferenceKey.RateMeState);
            // Parses the string that saveRateMeState wrote back into the same class.
            rateMeState = GsonFactory.createBaseGsonBuilder().create().fromJson(jsonString, RateMeState.class);
        }
        return rateMeState;
    }

    public static void saveRateMeState(final Context context, final RateMeState rateMeState) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        // The whole object is written as one JSON string, replacing any earlier value under
        // RateMeState.
        String json = GsonFactory.createBaseGsonBuilder().create().toJson(rateMeState);
        preferences.putString(PreferenceKey.RateMeState, json);
    }

    public static CardReaderState getCardReaderState(final Context context) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        final CardReaderState card;
        // Follows the same default-when-absent rule as getRateMeState, under the CardReaderStates
        // key.
        if (!preferences.contains(PreferenceKey.CardReaderStates)) {
            card = new CardReaderState();
        } else {
            String jsonString = preferences.getString(PreferenceKey.CardReaderStates);
            card = GsonFactory.createBaseGsonBuilder().create().fromJson(jsonString, CardReaderState.class);
        }
        return card;
    }

    public static void saveCardReaderState(final Context context, final CardReaderState cardReaderState) {
        final AppPreferences preferences = AppPreferences.getInstance(context);
        String json = GsonFactory.createBaseGsonBuilder().create().toJson(cardReaderState);
        // Overwrites whatever was stored under CardReaderStates; getCardReaderState parses this
        // string back.
        preferences.putString(PreferenceKey.CardReaderStates,json);
    }

}
