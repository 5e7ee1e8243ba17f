/*
 * A dialog click listener that finishes the activity passed to its constructor, whichever button
 * was pressed.
 */
package com.amazon.localregister.android.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes an activity when a dialog button is clicked.
 *
 */
public final class FinishActivityListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public FinishActivityListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}
