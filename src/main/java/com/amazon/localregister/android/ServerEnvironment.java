/*
 * Lists the server targets that ServerUrls switches on; CUSTOM takes its overrides from
 * preferences.
 */
package com.amazon.localregister.android;

public enum ServerEnvironment {
    DEVO, STAGING, PROD, CUSTOM
}
