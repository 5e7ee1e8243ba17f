package com.amazon.cardreader;

/**
 * Compile-time int constants, so callers inline these values when they are compiled.
 */
public final class ConfigResourceIds {

    public static final int base_configs = 2131099648;
    public static final int extended_configs = 2131099649;
}
