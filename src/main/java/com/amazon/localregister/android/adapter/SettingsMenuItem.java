/*
 * Lists four menu entries, each holding the string resource id of its label in the public labelRes
 * field.
 */
package com.amazon.localregister.android.adapter;

import com.amazon.localregister.android.R;

/**
 * Settings menu items
 */
public enum SettingsMenuItem {
    Transactions(R.string.transactions),
    Settings(R.string.settings),
    Feedback(R.string.feedback),
    HelpAndSupport(R.string.help_and_support);

    public int labelRes;

    private SettingsMenuItem(int labelRes) {
        this.labelRes = labelRes;
    }
}
