/*
 * Phone-only devices settings page. The static starter launches it with an explicit intent from
 * any Context, and onCreate inflates its layout; on tablets, SettingsActivity shows
 * SettingsDevicesFragment instead.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SettingsDevicesActivity extends BaseActivity {

    public static void startSettingsDevicesActivity(final Context context) {
        final Intent intent = new Intent(context, SettingsDevicesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_devices);
    }
}
