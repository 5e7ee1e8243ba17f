/*
 * Broadcast receiver that, on each broadcast it receives, copies the current network type and the
 * mobile and wifi connection flags from DeviceInfo into the AnalyticsTracker singleton.
 * updateNetworkState can also be called directly, for example to seed the values before any
 * broadcast arrives.
 */
package com.amazon.localregister.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.localregister.android.util.DeviceInfo;

public final class ConnectivityManager extends BroadcastReceiver
{

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        updateNetworkState(context);
    }

    public static void updateNetworkState(final Context context)
    {
        final String activeNetwork = DeviceInfo.getActiveNetworkTypeName(context);
        final boolean isMobileConnected = DeviceInfo.isMobileConnected(context);
        final boolean isWifiConnected = DeviceInfo.isWifiConnected(context);
        // Only fields are written here; events recorded after this pick up the new values through
        // addCommonAttributes.
        final AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
        analyticsTracker.activeNetwork = activeNetwork;
        analyticsTracker.mobileConnected = isMobileConnected;
        analyticsTracker.wifiConnected = isWifiConnected;
    }
}// -------------------- CLASS
