/*
 * Wraps one private SharedPreferences file shared by the process and reads string sets stored
 * under ConfigKey names.
 */
package com.amazon.cardreader.android.magtek.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Manager for magtek reader configuration storage
 */
final class ConfigPreferences {
	SharedPreferences preferences;

	private ConfigPreferences(final Context context){
		this.preferences = context.getSharedPreferences("com.amazon.cardreader.android", 0);
	}

	private static ConfigPreferences instance;
	/**
	 * Synchronized so concurrent first calls create one instance; the application context is kept
	 * because this static instance outlives any caller's context.
	 */
	public static synchronized ConfigPreferences getInstance(final Context context){
		if(instance == null){
			instance = new ConfigPreferences(context.getApplicationContext());
		}
		return instance;
	}

	public final Set<String> getStringSetFor(final ConfigKey key){
		// Returns null when nothing is stored under the key.
		return preferences.getStringSet(key.name(), null);
	}
}
