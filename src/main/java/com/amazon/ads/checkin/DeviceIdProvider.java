/*
 * Implements IdProvider by binding the ServiceClient to the given Context and returning that
 * client's device id.
 */
package com.amazon.ads.checkin;

import android.content.Context;

final class DeviceIdProvider implements IdProvider {
    private final ServiceClient factory;

    public DeviceIdProvider(final ServiceClient factory) {
        this.factory = factory;
    }

    @Override
    public final String getId(final Context context) {
        return factory.withContext(context).getDeviceId();
    }
}
