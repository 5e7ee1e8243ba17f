/*
 * Shows the app version and either an update prompt or a rating prompt, chosen from stored app
 * state. onActivityCreated fills the version text, wires both buttons and uses the IsDeprecated
 * flag to pick which button and message appear. Both buttons open the app store listing through
 * AppUtils.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.DeviceInfo;

public final class SettingsAboutAppFragment extends BaseFragment
{
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((TextView)this.rootView.findViewById(R.id.app_version)).setText(getString(R.string.version_x, new Object[] { DeviceInfo.getAppVersion(this.context) }));
        View updateNowButton = this.rootView.findViewById(R.id.update_now);
        updateNowButton.setOnClickListener(new UpdateClickListener(this));
        View rateNowButton = this.rootView.findViewById(R.id.rate_now);
        rateNowButton.setOnClickListener(new RateClickListener(this));
        TextView messageView = (TextView)this.rootView.findViewById(R.id.message);
        // When the app state marks this version deprecated, only the update button shows, with a
        // message giving the days until support ends. Otherwise only the rate button shows.
        if (this.appState.getBoolean(PreferenceKey.IsDeprecated)) {
            // If no day count is stored, the message shows 0 days.
            messageView.setText(getString(R.string.this_version_is_no_longer_supported_update_in_x_days, new Object[] { Integer.valueOf(this.appState.getInt(PreferenceKey.DeprecateInDays, 0)) }));
            rateNowButton.setVisibility(View.GONE);
            updateNowButton.setVisibility(View.VISIBLE);
        } else {
            messageView.setText(getString(R.string.like_amazon_rate_us));
            rateNowButton.setVisibility(View.VISIBLE);
            updateNowButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_settings_about_app, null);
        return this.rootView;
    }

    /**
     * Sends the user to the app store listing so a deprecated version can be updated.
     */
    static final class UpdateClickListener
            implements View.OnClickListener
    {
        final SettingsAboutAppFragment fragment;

        UpdateClickListener(SettingsAboutAppFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view)
        {
            AppUtils.openAppStore(this.fragment.context);
        }
    }

    /**
     * Opens the same app store listing as the update button, here for rating the app.
     */
    static final class RateClickListener
            implements View.OnClickListener
    {
        final SettingsAboutAppFragment fragment;

        RateClickListener(SettingsAboutAppFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view)
        {
            AppUtils.openAppStore(this.fragment.context);
        }
    }
}
