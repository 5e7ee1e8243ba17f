/*
 * Groups a row's text view and divider; both constructors do nothing.
 */
package com.amazon.localregister.android.adapter;

import android.view.View;
import android.widget.TextView;

final class TextHolder {
    TextView text;
    View divider;

    TextHolder() {
    }

    TextHolder(byte b) {
        this();
    }
}
