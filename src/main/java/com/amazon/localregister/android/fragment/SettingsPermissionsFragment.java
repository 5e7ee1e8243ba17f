/*
 * A single switch toggles whether refunds require a password. Each change hides the switch, shows
 * a spinner, and sends an UpdateMerchantRequest carrying a copy of the merchant's sales register
 * defaults with only that flag changed. MerchantDefaultsListener receives this fragment, and
 * updateView redraws the switch from the Merchant singleton's current defaults, showing it again
 * and hiding the spinner.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.UpdateMerchantRequest;
import com.google.gson.Gson;

public class SettingsPermissionsFragment extends BaseFragment {
    /**
     * Package-visible so it can be read from the request listener; it is bound in
     * onActivityCreated, not in onCreateView.
     */
    CompoundButton requirePasswordCheckBox;
    View progressBar;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings_permissions, null);
        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        requirePasswordCheckBox = (CompoundButton) rootView
                .findViewById(R.id.require_password_for_refunds);
        progressBar = rootView.findViewById(R.id.require_password_for_refunds_progressbar);
        requirePasswordCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView,
                            final boolean isChecked) {
                        // The switch is hidden while the request runs, which blocks a second
                        // toggle; updateView shows it again.
                        requirePasswordCheckBox.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);

                        UpdateMerchantRequest request = new UpdateMerchantRequest(context,
                                R.string.permissions, collectDefaults(),
                                new MerchantDefaultsListener(SettingsPermissionsFragment.this));
                        request.start();
                    }
                });
        // The listener is already attached, so if setChecked inside updateView changes the state,
        // it also starts an update request.
        updateView();
    }

    /**
     * Package-visible so the request listener can redraw the switch and spinner from the current
     * merchant defaults.
     */
    final void updateView() {
        SalesRegisterDefaults salesRegisterDefaults = Merchant.getInstance()
                .getSalesRegisterDefaults();
        requirePasswordCheckBox.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        requirePasswordCheckBox.setChecked(salesRegisterDefaults.isRequirePasswordForRefund());
    }


    // Creates a deep-copy of merchant associated salesregisterdefaults and then sets
    // requirePasswordForRefund attribute
    final SalesRegisterDefaults collectDefaults() {
        // Gson copies only the fields it serializes, so transient fields would not carry over into
        // the copy.
        Gson gson = new Gson();
        String json = gson.toJson(Merchant.getInstance().getSalesRegisterDefaults(),
                SalesRegisterDefaults.class);
        SalesRegisterDefaults salesRegisterDefaults = gson.fromJson(json,
                SalesRegisterDefaults.class);
        // Only the copy takes the new flag; the singleton's defaults stay as they were, so
        // updateView shows the old value unless they are replaced elsewhere.
        salesRegisterDefaults.setRequirePasswordForRefund(requirePasswordCheckBox.isChecked());
        return salesRegisterDefaults;
    }
}
