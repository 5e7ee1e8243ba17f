package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.util.AppUtils;

/**
 * Rate button handler. It opens the same app store listing as update.
 */
final class SettingsAboutAppFragment$2
        implements View.OnClickListener
{
    final SettingsAboutAppFragment fragment;

    SettingsAboutAppFragment$2(SettingsAboutAppFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        AppUtils.openAppStore(this.fragment.context);
    }
}
