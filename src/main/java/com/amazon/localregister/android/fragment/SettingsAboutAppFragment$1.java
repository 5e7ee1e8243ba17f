package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.util.AppUtils;

/**
 * Update button handler. It opens the app store listing.
 */
final class SettingsAboutAppFragment$1
        implements View.OnClickListener
{
    final SettingsAboutAppFragment fragment;

    SettingsAboutAppFragment$1(SettingsAboutAppFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        AppUtils.openAppStore(this.fragment.context);
    }
}
