/*
 * Dialog button listener that starts the system location source settings screen from the stored
 * context, whichever dialog or button triggered it.
 */
package com.amazon.localregister.android.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public final class LocationSettingsListener implements DialogInterface.OnClickListener {

    final Context context;

    public LocationSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(
            new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
