/*
 * Keeps app settings in one private SharedPreferences file, addressing each entry by a
 * PreferenceKey constant's name. One shared instance is built lazily from the application context,
 * and building it first deletes every stored key that matches no PreferenceKey name. Ints and
 * strings are stored directly, while objects are stored as Gson JSON strings and parsed back into
 * a requested class.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.util.Set;

/**
 * Wrapper around Android default SharedPreferences functions.
 * Provides type-safe storage by preference key.
 */
public final class AppPreferences {
    private static AppPreferences instance;

    public SharedPreferences prefs;

    public static synchronized AppPreferences getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the static instance keeps no reference to the
            // caller's activity.
            instance = new AppPreferences(context.getApplicationContext());
        }
        return instance;
    }

    private AppPreferences(Context context) {
        this.prefs = context.getSharedPreferences("com.amazon.localregister.android", Context.MODE_PRIVATE);
        // Runs when the single instance is built, so renaming or removing a PreferenceKey constant
        // discards the value stored under the old name.
        removeUnknownKeys();
    }

    public final void putInt(PreferenceKey key, int value) {
        // commit writes synchronously on the calling thread; its success result is ignored here
        // and in the other writers.
        prefs.edit().putInt(key.name(), value).commit();
    }

    public final void putString(PreferenceKey key, String value) {
        prefs.edit().putString(key.name(), value).commit();
    }

    public final void putObject(PreferenceKey key, Object object) {
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        prefs.edit().putString(key.name(), gson.toJson(object)).commit();
    }

    public final int getInt(PreferenceKey key, int defValue) {
        return prefs.getInt(key.name(), defValue);
    }

    public final boolean getBoolean(PreferenceKey key) {
        return prefs.getBoolean(key.name(), false);
    }

    public final String getString(PreferenceKey key) {
        return prefs.getString(key.name(), null);
    }

    public final <T> T getObject(PreferenceKey key, Class<T> classOfT) {
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        // Returns null for an absent key instead of parsing a missing string; a value written by
        // putObject comes back as a new instance of classOfT.
        return contains(key) ? gson.fromJson(prefs.getString(key.name(), null), classOfT) : null;
    }

    public final boolean contains(PreferenceKey key) {
        return prefs.contains(key.name());
    }

    public final void remove(PreferenceKey key) {
        prefs.edit().remove(key.name()).commit();
    }

    /**
     * Checks each stored key against the PreferenceKey names in turn and removes each unmatched
     * key with its own commit.
     */
    private void removeUnknownKeys() {
        Set<String> currentKeys = prefs.getAll().keySet();
        PreferenceKey[] knownKeys = PreferenceKey.values();

        for (String key : currentKeys) {
            boolean keyFound = false;

            for (PreferenceKey knownKey : knownKeys) {
                if (knownKey.name().equals(key)) {
                    keyFound = true;
                    break;
                }
            }

            if (!keyFound) {
                prefs.edit().remove(key).commit();
            }
        }
    }
}
