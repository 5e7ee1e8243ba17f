package com.amazon.localregister.android.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base for the app's plain (non-fragment) full-screen dialogs; subclasses set their own content.
 */
public class AppDialog extends Dialog {

    public AppDialog(final Context context) {
        // The same translucent, title-less theme as BaseDialog, so the dialog fills the screen
        // over the activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
}
