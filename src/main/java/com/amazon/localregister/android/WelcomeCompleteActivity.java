/*
 * Shows the last onboarding screen. Its button makes the register the start screen in the
 * merchant's sales defaults and sends that change to the server. It then opens MainActivity and
 * closes this screen. launch picks the tablet subclass from the isTablet resource.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.QuietUpdateMerchantRequest;

public class WelcomeCompleteActivity extends BaseActivity {
    public static void launch(Context context) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, WelcomeCompleteTabletActivity.class);
        } else {
            intent = new Intent(context, WelcomeCompleteActivity.class);
        }
        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome_complete);
        this.findViewById(R.id.go_to_my_register).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_go_to_my_register));
                SalesRegisterDefaults defaults = Merchant.getInstance().getSalesRegisterDefaults();
                // Changes the shared merchant defaults in memory before sending them, so the local
                // copy matches what is being saved.
                defaults.setStartScreen("register");
                (new QuietUpdateMerchantRequest(WelcomeCompleteActivity.this.context, R.string.settings, defaults, null)).start();
                // The update request is only started, not awaited, so MainActivity opens without
                // waiting for the server to reply.
                MainActivity.startWithOptions(WelcomeCompleteActivity.this.context, true, true, false);
                WelcomeCompleteActivity.this.finish();
            }
        });
    }
}
