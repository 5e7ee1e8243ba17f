/*
 * Caches a settings row's title, description, update and lock views as the row's tag.
 */
package com.amazon.localregister.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class SettingsHolder {
    TextView title;
    TextView description;
    TextView appUpdate;

    ImageView lock;

    private SettingsHolder() {
    }

    SettingsHolder(byte b) {
        this();
    }
}
