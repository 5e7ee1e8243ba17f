/*
 * Phone-only staff settings page, which SettingsActivity starts only after the password dialog is
 * accepted. The static starter launches it from any Context and onCreate inflates its layout.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SettingsStaffActivity extends BaseActivity {
    public static void startSettingsStaffActivity(Context context) {
        Intent intent = new Intent(context, SettingsStaffActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_staff);
    }
}
