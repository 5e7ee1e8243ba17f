/*
 * Keeps a decimal number whose text always ends in a percent sign, with the caret held just before
 * that sign. Key-down events go to handleKey, which edits the digits and calls setText. The text
 * watcher then sanitizes the result, appends the percent sign and moves the caret back to it. The
 * setSelection and onSelectionChanged overrides pull any other caret move back to the sign.
 */
package com.amazon.localregister.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

/**
 * Handles inputs like a number with a mandatory percent at the end
 */
public final class PercentEditText extends EditText {
    public PercentEditText(Context context) {
        super(context);
        initialize();
    }

    public PercentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PercentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        setHint("0%");
        addTextChangedListener(new TextChangeWatcher() {
            private boolean suppressNext = false;

            @Override
            public final void onTextChange(CharSequence text) {
                if (suppressNext) {
                    suppressNext = false;
                    return;
                }

                String value = TransactionDetailFactory.sanitizeDecimal(text.toString());

                // Empty text stays empty, so no lone percent sign is shown and the hint appears
                // instead.
                if (!TextUtils.isEmpty(value)) {
                    value += "%";
                }

                // Set before setText because that call raises another change event, which must not
                // append a second percent sign.
                suppressNext = true;
                setText(value);
                if (value.length() > 0) {
                    // Because setSelection is overridden, both this call and the one below land on
                    // the percent sign whatever index is passed.
                    setSelection(value.length() - 1);
                }

                int index = value.indexOf("%");
                if (index >= 0) {
                    setSelection(index);
                }
            }
        });
    }

    @Override
    public final void setSelection(int index) {
        // The index argument is ignored. With no percent sign, as in empty text, the caret is left
        // where it is.
        int percentIndex = getText().toString().indexOf("%");
        if (percentIndex >= 0) {
            super.setSelection(percentIndex);
        }
    }

    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        int percentIndex = getText().toString().indexOf("%");
        // A range, or a caret anywhere other than just before the sign, is collapsed onto the
        // sign. In 12%, a tap at position 0 moves the caret to index 2.
        if (percentIndex >= 0 && (selStart != selEnd || selStart != percentIndex)) {
            super.onSelectionChanged(percentIndex, percentIndex);
            super.setSelection(percentIndex);
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

    @Override
    public final boolean onCheckIsTextEditor () {
        return true;
    }

    @Override
    public final boolean onKeyDown (int keyCode, KeyEvent keyEvent) {
        // Only key-down events are offered to handleKey; unrecognized keys fall back to the
        // default EditText handling.
        return (keyEvent.getAction() == KeyEvent.ACTION_DOWN && handleKey(keyCode)) || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final InputConnection onCreateInputConnection (EditorInfo outAttrs) {
        return new PercentInputConnection(this, super.onCreateInputConnection(outAttrs));
    }

    final boolean handleKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_NUMPAD_0:
                appendDigit(0);
                return true;

            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_NUMPAD_1:
                appendDigit(1);
                return true;

            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_NUMPAD_2:
                appendDigit(2);
                return true;

            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_NUMPAD_3:
                appendDigit(3);
                return true;

            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_NUMPAD_4:
                appendDigit(4);
                return true;

            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_NUMPAD_5:
                appendDigit(5);
                return true;

            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_NUMPAD_6:
                appendDigit(6);
                return true;

            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_NUMPAD_7:
                appendDigit(7);
                return true;

            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_NUMPAD_8:
                appendDigit(8);
                return true;

            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_NUMPAD_9:
                appendDigit(9);
                return true;

            case KeyEvent.KEYCODE_DEL:
                // Backspace drops the last character of the sanitized text, and text of one
                // character or less becomes empty. The watcher then restores the percent sign.
                String text = TransactionDetailFactory.sanitizeDecimal(getText().toString());
                if (text.length() > 1) {
                    text = text.substring(0, text.length() - 1);
                    setText(text);
                } else {
                    setText("");
                }

                return true;

            case KeyEvent.KEYCODE_NUMPAD_DOT:
                text = TransactionDetailFactory.sanitizeDecimal(getText().toString());
                // Only one decimal point is allowed; a repeated one is still reported as handled.
                if (!text.contains(".")) {
                    setText(text + ".");
                }

                return true;
        }

        return false;
    }

    final void appendDigit(int digit) {
        // Everything except digits and points is stripped before the digit is appended. So 12%
        // followed by 5 becomes 125, which the watcher shows as 125%.
        setText(getText().toString().replaceAll("[^0-9.]", "") + String.valueOf(digit));
    }
}
