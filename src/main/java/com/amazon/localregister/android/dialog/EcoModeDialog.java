/*
 * Cancelable dialog showing the eco mode layout.
 */
package com.amazon.localregister.android.dialog;

import android.content.Context;
import android.view.MotionEvent;

import com.amazon.localregister.android.R;

public final class EcoModeDialog extends AppDialog {
    public EcoModeDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_eco_mode);
        setCancelable(true);
    }

    /**
     * Every touch event sent to the dialog closes it, and returning true consumes the event.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        dismiss();
        return true;
    }
}
