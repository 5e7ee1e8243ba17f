package com.amazon.cardreader.android.magtek.config;

/**
 * Storage keys for different payloads we save on Android
 */
public enum ConfigKey {
	/**
	 * Constant names are the stored preference keys, so renaming one loses the values already
	 * saved under it.
	 */
	MagtekConfigState,
	AnalyticsId;
}
