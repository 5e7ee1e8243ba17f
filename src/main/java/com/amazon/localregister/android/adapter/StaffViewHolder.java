/*
 * Caches a staff row's child views so rebinding skips findViewById lookups.
 */
package com.amazon.localregister.android.adapter;

import android.view.View;
import android.widget.TextView;

final class StaffViewHolder {

    TextView nameView;

    TextView messageView;

    TextView statusView;

    View trashView;
}
