package com.amazon.ads.checkin;

/**
 * The ad-identity check-in: the log tag its classes share.
 */
final class AdIdentityCheckin {
    static final String TAG = "AdIdentityCheckin";

    private AdIdentityCheckin() {
    }
}
