/*
 * Lets the user switch the app's server environment and shows which one is active. The devo and
 * staging buttons write the environment field of the shared ServerUrls instance and then redraw
 * the label. The custom button instead opens CustomConfigurationActivity, whose save action sets
 * the CUSTOM environment. Because the label is refreshed in onResume, returning from that screen
 * shows what it saved.
 */
package com.amazon.localregister.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class ConfigurationActivity extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuration);
    }

    /**
     * The label is refreshed before the listeners are set, so a change made on another screen
     * appears as soon as this one is visible again; the listeners are re-attached on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshConfigurationText();

        findViewById(R.id.configuration_btn_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CustomConfigurationActivity.launch(context);
            }
        });

        findViewById(R.id.configuration_btn_devo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only the in-memory field of the ServerUrls singleton changes here; the label is
                // redrawn right after so it matches.
                ServerUrls.getInstance(context).environment = ServerEnvironment.DEVO;
                refreshConfigurationText();
            }
        });

        findViewById(R.id.configuration_btn_devo_staging).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ServerUrls.getInstance(context).environment = ServerEnvironment.STAGING;
                        refreshConfigurationText();
                    }
                });
    }

    /**
     * Maps the current environment to its display string, looked up through the ServerUrls app
     * context, and formats it into the current_configuration resource; a value outside the four
     * listed cases passes null as the argument.
     */
    final void refreshConfigurationText() {
        final TextView currentConfigurationTextView =
                (TextView) findViewById(R.id.current_configuration);
        final ServerUrls serverUrls = ServerUrls.getInstance(context);
        // Display name of the current server environment
        String environmentName;
        switch (serverUrls.environment) {
            case CUSTOM:
                environmentName = serverUrls.appContext.getString(R.string.configuration_custom);
                break;
            case DEVO:
                environmentName = serverUrls.appContext.getString(R.string.configuration_devo);
                break;
            case PROD:
                environmentName = serverUrls.appContext.getString(R.string.configuration_prod);
                break;
            case STAGING:
                environmentName = serverUrls.appContext.getString(R.string.configuration_devo_staging);
                break;
            default:
                environmentName = null;
                break;
        }
        currentConfigurationTextView
                .setText(getString(R.string.current_configuration,
                        environmentName));
    }
}
