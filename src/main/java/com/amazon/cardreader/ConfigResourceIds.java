package com.amazon.cardreader;

/**
 * Compile-time int constants, so callers inline these values when they are compiled.
 */
public final class ConfigResourceIds {

    public static final int base_configs = 2131099648;
    public static final int extended_configs = 2131099649;

    /** Strings: the cloud configuration index and the device configuration service. */
    public static final int card_reader_config_url = 0x7f0804c0;
    public static final int card_reader_device_config_url = 0x7f0804c1;
}
