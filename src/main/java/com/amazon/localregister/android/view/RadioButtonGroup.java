/*
 * Keeps a set of RadioButtons found anywhere under one parent mutually exclusive. It registers
 * itself as each button's check listener, unchecks the previous choice when another is checked,
 * and forwards every check change to an optional outer listener.
 */
package com.amazon.localregister.android.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

public final class RadioButtonGroup implements CompoundButton.OnCheckedChangeListener {
    public final SparseArray<RadioButton> buttons;

    private final CompoundButton.OnCheckedChangeListener listener;

    /**
     * Holds -1 while nothing is selected.
     */
    public int checkedId = -1;

    public RadioButtonGroup(View parent, CompoundButton.OnCheckedChangeListener listener, int ... ids) {
        this.listener = listener;

        buttons = new SparseArray<RadioButton>();
        for (int i = 0; i < ids.length; i++) {
            final View view = parent.findViewById(ids[i]);
            // Ids that are not found, or that are not RadioButtons, are skipped without error.
            if (view instanceof RadioButton) {
                RadioButton radio = (RadioButton) view;
                buttons.put(radio.getId(), radio);
                radio.setOnCheckedChangeListener(this);
            }
        }
    }

    public final void selectButton(int buttonId) {
        if (checkedId != buttonId) {
            if (checkedId != -1) {
                // This fires onCheckedChanged for the old button with false, so the outer listener
                // hears that uncheck before the new check.
                buttons.get(checkedId).setChecked(false);
            }
            // Set before setChecked so the callback this triggers finds the id already selected
            // and returns at once instead of recursing.
            checkedId = buttonId;
            buttons.get(buttonId).setChecked(true);
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.selectButton(buttonView.getId());
        }

        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
