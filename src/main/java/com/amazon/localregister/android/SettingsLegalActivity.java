/*
 * Phone-only legal page. The static starter launches it from any Context and onCreate just
 * inflates its layout; on tablets, SettingsActivity shows SettingsLegalFragment in the detail
 * frame instead.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SettingsLegalActivity extends BaseActivity {
    public static void startSettingsLegalActivity(Context context) {
        Intent intent = new Intent(context, SettingsLegalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_legal);
    }
}
