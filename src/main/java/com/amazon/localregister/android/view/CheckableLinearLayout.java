/*
 * Linear layout implementing Checkable: its checked flag feeds the drawable state so state_checked
 * selectors apply, and an optional Refreshable is called after each real change. It has only
 * constructors taking attributes, as used for XML inflation.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Linear layout that can be checked, like a check box.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private boolean checked;
    /**
     * May be null, in which case changes are not reported.
     */
    private Refreshable checkChangeListener;

    public CheckableLinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableLinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(final boolean isChecked) {
        // Setting the current value again skips both the drawable refresh and the listener call.
        if (isChecked != this.checked) {
            this.checked = isChecked;
            this.refreshDrawableState();
            if (checkChangeListener != null) {
                checkChangeListener.refresh();
            }
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    @Override
    protected int[] onCreateDrawableState(final int extraSpace) {
        // One extra slot is reserved so state_checked can be merged in when checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (this.isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnCheckChangeListener(Refreshable listener) { checkChangeListener = listener; }
}
