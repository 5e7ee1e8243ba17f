/*
 * Welcome setup step where the merchant confirms the tips setting and business name. onResume
 * fills the switch and text field from the Merchant singleton's sales register defaults. Next
 * compares the fields with those defaults; only when one differs does it send an update built on a
 * copy of the defaults, with the start screen set to register. On success it saves that copy and
 * opens the bank account step; with no change it opens that step directly.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.FirstTimeUpdateMerchantRequest;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.google.gson.Gson;

public class WelcomeRegisterSetupActivity extends BaseActivity {
    /**
     * Both views are looked up in onResume, so they stay null until the first onResume runs.
     */
    Switch tipsSwitch;
    EditText businessNameInput;

    public static void launch(final Context context) {
        Intent intent;
        // The isTablet boolean resource picks the tablet subclass, which adds nothing to this
        // class.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, WelcomeRegisterSetupTabletActivity.class);
        } else {
            intent = new Intent(context, WelcomeRegisterSetupActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_register_setup);

        findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AnalyticsTracker.getInstance().trackViewClicked(
                        getString(R.string.analytics_next));
                final Merchant merchant = Merchant.getInstance();
                // Tips are compared first, and the business name only when tips match, since
                // either difference alone sets updateRemote.
                Boolean updateRemote = false;

                if (merchant.getSalesRegisterDefaults().getEnableTips() !=
                        tipsSwitch.isChecked()) { //tip state has changed we need to update
                    updateRemote = true;
                } else if (!merchant
                        .getSalesRegisterDefaults()
                        .getMerchantReceiptInfo()
                        .getDoingBusinessAs()
                        .equals(businessNameInput.getText().toString()) //doing business as has change so we need to update
                        ) {
                    updateRemote = true;
                }
                if (updateRemote) {
                    // The Gson round trip builds a separate object graph, so the edits below leave
                    // the singleton's defaults untouched until onResponse stores the copy.
                    final String settingsString = new Gson().toJson(Merchant
                            .getInstance().getSalesRegisterDefaults(), SalesRegisterDefaults.class);
                    final SalesRegisterDefaults defaults = new Gson().fromJson(
                            settingsString, SalesRegisterDefaults.class);

                    defaults.setEnableTips(tipsSwitch.isChecked());
                    defaults.getMerchantReceiptInfo().setDoingBusinessAs(businessNameInput.getText().toString());
                    // Each update sent from this step sets the start screen to register.
                    defaults.setStartScreen("register");
                    // Only onResponse is overridden, so this listener saves the copy and moves on
                    // only after a response arrives.
                    final FirstTimeUpdateMerchantRequest memberRequest = new FirstTimeUpdateMerchantRequest(
                            context, R.string.allow_tips, defaults,
                            new SimpleRequestListener() {
                                @Override
                                public void onResponse(final Object theResponse) {
                                    // On successful request, update merchant and finish
                                    Merchant.getInstance().setSalesRegisterDefaults(defaults);
                                    WelcomeAddBankAcctActivity.launch(context);
                                    // finish() after the launch removes this step, so the next
                                    // screen does not lead back here.
                                    finish();
                                }
                            });
                    memberRequest.start();
                } else {
                    WelcomeAddBankAcctActivity.launch(context);
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        final Merchant merchant = Merchant.getInstance();
        // The views are found and refilled on each resume, so unsaved edits are replaced by the
        // stored defaults when the activity returns.
        tipsSwitch = (Switch) findViewById(R.id.tips_allowed);
        tipsSwitch.setChecked(merchant.getSalesRegisterDefaults().getEnableTips());
        businessNameInput = (EditText)findViewById(R.id.business_name);
        businessNameInput.setText(merchant.getSalesRegisterDefaults().getMerchantReceiptInfo().getDoingBusinessAs());
    }

    @Override
    public void onBackPressed() {
        // Noop
    }
}
