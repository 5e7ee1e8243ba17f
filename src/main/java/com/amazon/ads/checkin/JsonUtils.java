package com.amazon.ads.checkin;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * Puts the value; a null value leaves the key out. JSONObject.put only throws for a null key.
     */
    static void put(final JSONObject json, final String key, final String value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The value as a string, or null when the key is missing or null.
     */
    static String getString(final JSONObject json, final String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
