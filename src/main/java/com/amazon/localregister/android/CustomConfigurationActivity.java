/*
 * Edits a custom set of server URLs and saves them as JSON. onCreate loads any saved
 * CustomServerConfig from the app preferences through Gson and fills eight text fields, falling
 * back field by field to the current ServerUrls values. Choosing the save action switches
 * ServerUrls to the CUSTOM environment, reads all eight fields back into a new config, serializes
 * it under PreferenceKey.CustomConfig and closes the screen. The field references set in onCreate
 * must exist before the save action reads them.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.gson.GsonBuilder;

public final class CustomConfigurationActivity extends BaseActivity {
    /**
     * One input per CustomServerConfig URL; each is assigned in onCreate and read back when the
     * save action runs.
     */
    private EditText spindleEndpointInput;

    private EditText liabilityUrlInput;

    private EditText liabilityAddBankAccountInput;

    private EditText liabilitySubmitFormInput;

    private EditText onboardingInput;

    private EditText webPagesBaseUrlInput;

    private EditText aboutPageBaseUrlInput;

    private EditText myMoneyWebpageBaseUrlInput;

    public static void launch(final Context context) {
        context.startActivity(new Intent(context, CustomConfigurationActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configuration_custom);

        // This may be null if the user has never saved any custom settings before
        CustomServerConfig existingConfig = null;
        // Presence is checked through AppPreferences, while the JSON string is read through the
        // inherited localStorage; both use the same PreferenceKey.
        if (AppPreferences.getInstance(context).contains(PreferenceKey.CustomConfig)) {
            final String json = localStorage.getString(PreferenceKey.CustomConfig);
            final GsonBuilder gsonBuilder = new GsonBuilder();
            existingConfig = gsonBuilder.create().fromJson(json, CustomServerConfig.class);
        }

        spindleEndpointInput = (EditText) findViewById(R.id.spindle_endpoint);
        liabilityUrlInput = (EditText) findViewById(R.id.liablity_url);
        liabilityAddBankAccountInput = (EditText) findViewById(R.id.liablity_add_bank_account);
        liabilitySubmitFormInput = (EditText) findViewById(R.id.liablity_submit_form);
        onboardingInput = (EditText) findViewById(R.id.onboarding);
        webPagesBaseUrlInput = (EditText) findViewById(R.id.web_pages_base_url);
        aboutPageBaseUrlInput = (EditText) findViewById(R.id.about_page_base_url);
        myMoneyWebpageBaseUrlInput = (EditText) findViewById(R.id.mymoney_webpage_base_url);

        final ServerUrls serverUrls = ServerUrls.getInstance(context);
        // A stored value wins only when it is non-empty; for example, an empty saved liabilityUrl
        // makes that field show serverUrls.getLiabilityUrl() instead.
        if (existingConfig != null) {
            setTextOrDefault(spindleEndpointInput, existingConfig.baseUrl, serverUrls.getBaseUrl());
            setTextOrDefault(liabilityUrlInput, existingConfig.liabilityUrl,
                    serverUrls.getLiabilityUrl());
            setTextOrDefault(liabilityAddBankAccountInput, existingConfig.addBankAccountUrl,
                    serverUrls.getAddBankAccountUrl());
            setTextOrDefault(liabilitySubmitFormInput, existingConfig.submitFormUrl,
                    serverUrls.getSubmitFormUrl());
            setTextOrDefault(onboardingInput, existingConfig.onboardingUrl,
                    serverUrls.getOnboardingUrl());
            setTextOrDefault(webPagesBaseUrlInput, existingConfig.webPagesBaseUrl,
                    serverUrls.getWebPagesBaseUrl());
            setTextOrDefault(aboutPageBaseUrlInput, existingConfig.aboutWebPageUrl,
                    serverUrls.getAboutWebPageUrl());
            setTextOrDefault(myMoneyWebpageBaseUrlInput, existingConfig.myMoneyWebPagesUrl,
                    serverUrls.getMyMoneyWebPagesUrl());
        } else {
            // With no saved config, passing null sends every field to its ServerUrls default.
            setTextOrDefault(spindleEndpointInput, null, serverUrls.getBaseUrl());
            setTextOrDefault(liabilityUrlInput, null, serverUrls.getLiabilityUrl());
            setTextOrDefault(liabilityAddBankAccountInput, null,
                    serverUrls.getAddBankAccountUrl());
            setTextOrDefault(liabilitySubmitFormInput, null, serverUrls.getSubmitFormUrl());
            setTextOrDefault(onboardingInput, null, serverUrls.getOnboardingUrl());
            setTextOrDefault(webPagesBaseUrlInput, null, serverUrls.getWebPagesBaseUrl());
            setTextOrDefault(aboutPageBaseUrlInput, null, serverUrls.getAboutWebPageUrl());
            setTextOrDefault(myMoneyWebpageBaseUrlInput, null, serverUrls.getMyMoneyWebPagesUrl());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The environment switches before the new config is written, and every field is stored
        // exactly as typed, including empty strings, which the next load replaces with the
        // ServerUrls defaults.
        if (item.getItemId() == R.id.action_save) {
            ServerUrls.getInstance(context).environment = ServerEnvironment.CUSTOM;

            final CustomServerConfig config = new CustomServerConfig();

            // Aggregate settings into a CustomServerConfig

            config.baseUrl = spindleEndpointInput.getText().toString();
            config.liabilityUrl = liabilityUrlInput.getText().toString();
            config.addBankAccountUrl = liabilityAddBankAccountInput.getText().toString();
            config.submitFormUrl = liabilitySubmitFormInput.getText().toString();
            config.onboardingUrl = onboardingInput.getText().toString();
            config.webPagesBaseUrl = webPagesBaseUrlInput.getText().toString();
            config.aboutWebPageUrl = aboutPageBaseUrlInput.getText().toString();
            config.myMoneyWebPagesUrl = myMoneyWebpageBaseUrlInput.getText().toString();

            final GsonBuilder gsonBuilder = new GsonBuilder();
            final String json = gsonBuilder.create().toJson(config);

            // Serialize config to the app preferences and exit

            AppPreferences.getInstance(context).putString(PreferenceKey.CustomConfig, json);
            finish();

            // Returning true marks the save item as consumed; any other item goes to the base
            // class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu comes from the edit_confirm resource; onOptionsItemSelected acts only on
        // action_save, so any other item in that menu reaches the base class.
        final MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(R.menu.edit_confirm, menu);
        return true;
    }

    /**
     * TextUtils.isEmpty treats both null and an empty string as empty, so either case writes
     * defaultValue; the EditText is set on every call.
     */
    private static void setTextOrDefault(final EditText text, final String value,
            final String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            text.setText(defaultValue);
        } else {
            text.setText(value);
        }
    }
}
