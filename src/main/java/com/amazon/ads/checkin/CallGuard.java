package com.amazon.ads.checkin;

/**
 * Lets a call through at most once per interval: canCall() is true, and counts as the call, only
 * when no earlier call was let through within the interval.
 */
final class CallGuard {
    private final long intervalMillis;
    private long lastCall = -1L;

    CallGuard(final long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    synchronized boolean canCall() {
        final long now = System.currentTimeMillis();
        if (lastCall >= 0 && now - lastCall < intervalMillis) {
            return false;
        }
        lastCall = now;
        return true;
    }
}
