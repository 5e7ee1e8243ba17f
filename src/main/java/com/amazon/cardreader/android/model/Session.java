package com.amazon.cardreader.android.model;

import java.util.UUID;

/**
 * Holds a key, secret and label for one session; each instance gets its own random UUID string as
 * sessionId when created.
 */
public final class Session {
    public final String label;
    public final String key;
    private final String secret;
    private final String sessionId = UUID.randomUUID().toString();

    public Session(String key, String secret, String label) {
        this.label = label;
        this.key = key;
        this.secret = secret;
    }
}
