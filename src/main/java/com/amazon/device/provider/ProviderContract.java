package com.amazon.device.provider;

import android.net.Uri;

/**
 * Provides the constants that the provider requires.
 */
public final class ProviderContract {

    /**
     * Content URI of the provider authority.
     */
    public static final Uri AUTHORITY_URI = Uri.parse("content://com.amazon.device.information.provider");
}
