package com.amazon.ads.checkin;

/**
 * Debug overrides (debug.*), read from the process's system properties; an unset one gives the default.
 */
final class DebugSettings {
    private static final DebugSettings INSTANCE = new DebugSettings();

    static DebugSettings getInstance() {
        return INSTANCE;
    }

    String getString(final String key, final String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    boolean getBoolean(final String key, final boolean defaultValue) {
        final String value = System.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
