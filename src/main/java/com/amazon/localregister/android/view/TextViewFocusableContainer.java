/*
 * Links the EditText fields nested anywhere inside this LinearLayout into one ordered group once
 * inflation finishes. The container is marked selected while any of them holds focus. Emptying a
 * field sends focus back to the previous field, so deleting can run backwards across the fields.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.amazon.localregister.android.listener.TextChangeWatcher;

import java.util.ArrayList;
import java.util.List;

public final class TextViewFocusableContainer extends LinearLayout {
    /**
     * EditTexts in depth-first order of the view tree; a field's position in this list is the
     * index its watcher captures.
     */
    List<View> focusables = new ArrayList<>();

    public TextViewFocusableContainer(Context context) {
        super(context);
    }

    public TextViewFocusableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFocusableContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        registerEditTexts(this);
    }

    /**
     * Descends into each child group before moving to later siblings, so the list follows the
     * order in which the layout tree nests its views.
     */
    private void registerEditTexts(ViewGroup vg) {
        int count = vg.getChildCount();
        int i = 0;
        while (i < count) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                registerEditTexts((ViewGroup) child);
            } else if (child instanceof EditText) {
                final int index = focusables.size();
                this.focusables.add(child);
                child.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean hasFocus) {
                        // Every field is checked rather than only the one reporting, since moving
                        // between two fields reports a loss on one and a gain on the other.
                        for (View v : focusables) {
                            if (v.isFocused()) {
                                setSelected(true);
                                return;
                            }
                        }
                        setSelected(false);
                    }
                });
                ((EditText) child).addTextChangedListener(new TextChangeWatcher() {
                    @Override
                    public final void onTextChange(CharSequence s) {
                        // The first field has no predecessor, so emptying it leaves focus where it
                        // is. The focus request is posted so it runs after the current text-change
                        // callback returns.
                        if (s.length() == 0 && index > 0) {
                            child.post(new Runnable() {
                                @Override
                                public final void run() {
                                    ((View) focusables.get(index - 1)).requestFocus();
                                }
                            });
                        }
                    }
                });
            }
            i++;
        }
    }
}
