/*
 * Phone-only About App page. The static starter launches it with an explicit intent from any
 * Context, and onCreate just inflates its layout; on tablets, SettingsActivity shows a fragment
 * instead.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SettingsAboutAppActivity extends BaseActivity {

    public static void startSettingsAboutAppActivity(Context context) {
        Intent intent = new Intent(context, SettingsAboutAppActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_about_app);
    }
}
