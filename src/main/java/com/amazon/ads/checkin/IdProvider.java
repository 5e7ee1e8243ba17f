package com.amazon.ads.checkin;

import android.content.Context;

/**
 * Gives the id that identifies the user to the configuration.
 */
interface IdProvider {
    String getId(Context context);
}
