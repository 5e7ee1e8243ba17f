/*
 * Phone-only permissions page, which SettingsActivity starts only after the password dialog is
 * accepted. The static starter launches it from any Context and onCreate inflates its layout.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsPermissionsActivity extends BaseActivity {
    public static void startSettingsPermissionsActivity(Context context) {
        Intent intent = new Intent(context, SettingsPermissionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_permissions);
    }
}
