/*
 * Wraps a string-to-string map that Gson reads from the JSON key "TimeZoneIdsMap"; the getter
 * returns the stored map itself.
 */
package com.amazon.localregister.android.model.mymoney;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class TimeZones {
    @SerializedName("TimeZoneIdsMap")
    private HashMap<String, String> timeZones;

    public TimeZones() {
    }

    public final HashMap<String, String> getTimeZones() {
        return timeZones;
    }
}
