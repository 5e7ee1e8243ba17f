package com.amazon.cardreader.android.magtek.config;

/**
 * Enum for all Elements that can be read when parsing XML corresponding to xml schema
 * for Magtek Configuration Services
 */
enum ConfigElement {
	/**
	 * Constants are compared case-insensitively with element names, so their spelling must match
	 * the schema's element names.
	 */
	SCRAConfiguration,
	Device,
	Model,
	Status,
	ConfigParam;
}
