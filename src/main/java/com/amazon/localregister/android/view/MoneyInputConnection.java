/*
 * Sits between the soft keyboard and a MoneyEditText, routing key events, deletions and committed
 * text through the field's own key and digit handling instead of editing its text directly. Digits
 * are appended one at a time, each against the current text parsed as Money. Text other than
 * digits or a single dot goes to the wrapped connection.
 */
package com.amazon.localregister.android.view;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.amazon.localregister.android.model.Money;

final class MoneyInputConnection extends InputConnectionWrapper {
    final MoneyEditText editText;

    public MoneyInputConnection(MoneyEditText moneyEditText, InputConnection target) {
        super(target, true);
        this.editText = moneyEditText;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent event) {
        // Only key-up events reach the field; returning true for every event means none, key-downs
        // included, are passed to the wrapped connection.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            editText.handleKey(event.getKeyCode());
        }
        return true;
    }

    @Override
    public final boolean deleteSurroundingText (int beforeLength, int afterLength) {
        // The requested lengths are ignored: each call acts as exactly one delete key press.
        editText.handleKey(KeyEvent.KEYCODE_DEL);
        return true;
    }

    @Override
    public final boolean commitText (CharSequence text, int newCursorPosition) {
        Money amount = Money.parse(editText.getText().toString());

        String textStr = text.toString();
        boolean retValue = true;
        // isDigitsOnly is true for an empty string, hence the separate empty check; an empty
        // commit goes to the wrapped connection.
        if (!textStr.isEmpty() && TextUtils.isDigitsOnly(textStr)) {
            // A multi-digit commit is applied one digit at a time; "12" becomes 1 then 2.
            for (int i = 0; i < textStr.length(); ) {
                int codePoint = textStr.codePointAt(i);
                // Digits from any script that isDigitsOnly accepts map to their decimal value
                // here.
                int digit = Character.digit(codePoint, 10);
                editText.appendDigit(amount, digit);
                amount = Money.parse(editText.getText().toString());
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
