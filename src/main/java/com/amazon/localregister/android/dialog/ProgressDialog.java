package com.amazon.localregister.android.dialog;

import android.content.Context;

import com.amazon.localregister.android.R;

/**
 * Displays a dialog indicating to the user that an
 * operation is under way.
 *
 */
public final class ProgressDialog extends AppDialog {

    /**
     * Creates the progress dialog.
     *
     * @param context the context.
     */
    public ProgressDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_progress);
        // Not cancelable: back presses and outside touches leave it showing until code dismisses
        // it.
        setCancelable(false);
    }
}
