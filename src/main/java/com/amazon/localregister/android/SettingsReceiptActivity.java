/*
 * Phone-only receipt settings page. The static starter launches it from any Context and onCreate
 * just inflates its layout; on tablets, SettingsActivity shows SettingsReceiptFragment in its
 * place.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class SettingsReceiptActivity extends BaseActivity {
    public static void startSettingsReceiptActivity(Context context) {
        Intent intent = new Intent(context, SettingsReceiptActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_receipt);
    }
}
