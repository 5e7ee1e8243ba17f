package com.amazon.localregister.android.view;

/**
 * Options with defaults set by the no-arg constructor: both sides, enabled, scrollable, and no
 * distance limit.
 */
final class TouchOptions {
    Side side;
    boolean enabled;
    boolean scrollable;
    int maxDistance;

    TouchOptions() {
        this.side = Side.Both;
        this.enabled = true;
        this.scrollable = true;
        this.maxDistance = Integer.MAX_VALUE;
    }

    // Package-level entry point that creates the default options.
    TouchOptions(byte unused) {
        this();
    }
}
