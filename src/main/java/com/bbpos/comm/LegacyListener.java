package com.bbpos.comm;

/**
 * Marks a listener written for the older callback set. CodeNotifier checks for it; it adds no
 * callbacks of its own.
 */
public interface LegacyListener extends Listener {
}
