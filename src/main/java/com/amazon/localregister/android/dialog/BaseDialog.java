/*
 * Base class for the app's full-screen dialogs. It fixes a translucent, title-less style, and on
 * each start it applies a fade animation and records analytics. It hides the soft keyboard when a
 * press lands outside the focused text field. onCreate, onStart and onResume are final, so
 * subclasses customize only through onCreateView and the registerWithManager hook; onCreateView
 * must set contentView before onResume runs.
 */
package com.amazon.localregister.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.util.AppUtils;

public class BaseDialog extends DialogFragment {

    /**
     * Root view that subclasses inflate. onResume attaches the touch listener to it, so it must be
     * non-null by then.
     */
    protected View contentView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public final void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog returns null when the fragment is used without a dialog window; then neither
        // the animation nor the tracking happens.
        if (dialog != null) {
            dialog.getWindow().setWindowAnimations(R.style.DialogFadeAnimationStyle);
            registerWithManager();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Hide the keyboard when the user touches outside the focused text field.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View focusedView = contentView.findFocus();
                if (focusedView instanceof EditText) {
                    int offsetX = 0;
                    int offsetY = 0;
                    int[] windowOffset = new int[2];

                    offsetX = focusedView.getLeft();
                    offsetY = focusedView.getTop();

                    focusedView.getLocationOnScreen(windowOffset);

                    // Converts the raw screen touch into the focused field's parent coordinates so
                    // it can be compared with getLeft and getRight. Example: a field with left 20
                    // and top 100 sits on screen at (50, 300). A press at raw (40, 310) gives x =
                    // 40 + 20 - 50 = 10, which is left of 20, so the keyboard hides.
                    float x = event.getRawX() + offsetX - windowOffset[0];
                    float y = event.getRawY() + offsetY - windowOffset[1];

                    // Only the initial press counts, not moves or lifts. The right edge is
                    // exclusive but the bottom edge is inclusive, so y equal to getBottom counts
                    // as inside.
                    if (event.getAction() == MotionEvent.ACTION_DOWN &&
                            (x < focusedView.getLeft() || x >= focusedView.getRight() || y < focusedView.getTop() || y > focusedView.getBottom())) {
                        AppUtils.hideKeyboard(focusedView);
                    }
                }

                // Returning false leaves the touch unconsumed, so normal handling continues.
                return false;
            }
        });
    }

    /**
     * Default tracking hook called from onStart; subclasses override it to record a more specific
     * view.
     */
    protected void registerWithManager() {
        AnalyticsTracker.getInstance().trackFragmentView(this);
    }
}
