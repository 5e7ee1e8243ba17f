/*
 * Phone-only account settings page. The static starter launches it from any Context and onCreate
 * inflates its layout; on tablets, SettingsActivity shows MerchantAccountFragment in its place.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class SettingsAccountActivity extends BaseActivity {
    public static void startSettingsAccountActivity(Context context) {
        Intent intent = new Intent(context, SettingsAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);
    }

}
