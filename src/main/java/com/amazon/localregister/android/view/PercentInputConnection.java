/*
 * Sits between the soft keyboard and a PercentEditText, routing key events, deletions and
 * committed text through the field's own handling. Digits are appended one at a time, and unlike
 * the money variant, no current value is parsed first. A lone dot becomes a decimal point key
 * press, and any other text goes to the wrapped connection.
 */
package com.amazon.localregister.android.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

final class PercentInputConnection extends InputConnectionWrapper {
    final PercentEditText editText;

    public PercentInputConnection(PercentEditText percentEditText, InputConnection target) {
        super(target, true);
        this.editText = percentEditText;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent event) {
        // Acts only on key-up events, and returns true for every event so nothing is passed to the
        // wrapped connection.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            editText.handleKey(event.getKeyCode());
        }
        return true;
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Each call deletes as one delete key press, whatever lengths are requested.
        editText.handleKey(KeyEvent.KEYCODE_DEL);
        return true;
    }

    @Override
    public final boolean commitText(CharSequence text, int newCursorPosition) {
        boolean retValue = true;
        String textStr = text.toString();
        // The empty check is needed because isDigitsOnly is true for an empty string.
        if (!textStr.isEmpty() && TextUtils.isDigitsOnly(textStr)) {
            // A multi-digit commit is applied one digit at a time; "12" becomes 1 then 2.
            for (int i = 0; i < textStr.length(); ) {
                int codePoint = textStr.codePointAt(i);
                editText.appendDigit(Character.digit(codePoint, 10));
                i += Character.charCount(codePoint);
            }
        } else if (".".equals(textStr)) {
            editText.handleKey(KeyEvent.KEYCODE_NUMPAD_DOT);
        } else {
            retValue = super.commitText(text, newCursorPosition);
        }
        return retValue;
    }
}
