package com.amazon.ads.checkin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The check-in's settings. Whoever loads them sets loaded and runs the pending callbacks, holding the
 * lock, so a callback is either run at once (SettingsLoadWaiter) or queued, never lost.
 */
final class PrefStore {
    final Lock lock = new ReentrantLock();
    final List<SettingsCallback> pendingCallbacks = new ArrayList<SettingsCallback>();
    boolean loaded;

    boolean isLoaded() {
        return loaded;
    }
}
