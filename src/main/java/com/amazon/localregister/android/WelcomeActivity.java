/*
 * Shows the first welcome screen. Its single button logs an analytics click, opens the register
 * setup screen and closes this one. The back button is disabled, and launch picks the tablet
 * subclass from the isTablet resource.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.localregister.android.manager.AnalyticsTracker;

public class WelcomeActivity extends BaseActivity {
    public static void launch(Context context) {
        Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, WelcomeTabletActivity.class);
        } else {
            intent = new Intent(context, WelcomeActivity.class);
        }

        context.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_welcome);
        this.findViewById(R.id.get_started).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_get_started));

                WelcomeRegisterSetupActivity.launch(context);
                // Finishing here keeps the welcome screen out of the back stack behind setup.
                finish();
            }
        });
    }

    /**
     * Empty override: back presses are swallowed, so the user cannot leave this step with the back
     * button.
     */
    public void onBackPressed() {
    }
}
