/*
 * Shows a money amount that is rebuilt from recognized key presses instead of being edited
 * character by character. onKeyDown passes key-down events to handleKey, which parses the current
 * text into a Money, computes the new amount (through appendDigit for digits) and writes it back
 * with setMoneyAsText. The text watcher rewrites any other text change into the canonical currency
 * string. decimalDigits is state shared by handleKey and appendDigit, and the selection overrides
 * keep the caret at the end of the text.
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
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.utils.TransactionDetailFactory;

/**
 * View for handling money input, by parsing events as changes in money instead of arbitrary keypresses
 */
public final class MoneyEditText extends EditText {
    /**
     * Zero means each new digit shifts the amount one place left, so cents are entered first. The
     * decimal key sets it to 2, and each digit then fills the tenths place and then the hundredths
     * place, counting back down to zero.
     */
    private int decimalDigits = 0;

    public MoneyEditText(Context context) {
        super(context);
        initialize();
    }
    
    public MoneyEditText(Context context, AttributeSet attrs) { 
        super(context, attrs); 
        initialize();
    }
    
    public MoneyEditText(Context context, AttributeSet attrs, int defStyle) 
    { 
        super(context, attrs, defStyle);
        initialize();
    }
    
    private void initialize() {
        setSelected(false);
        addTextChangedListener(new TextChangeWatcher() {
            // Set right after the watcher changes the text itself, so the change event produced by
            // that edit is skipped rather than processed again.
            private boolean suppressNext = false;

            @Override
            public final void onTextChange(CharSequence text) {
                if (suppressNext) {
                    suppressNext = false;
                    return;
                }

                Money money = Money.parse(TransactionDetailFactory.sanitizeDecimal(text.toString()));
                // A zero amount becomes empty text when a hint exists, so the hint shows instead
                // of a formatted zero. The equality check in the next branch avoids rewriting text
                // that is already canonical.
                if (new Money().compareTo(money) == 0 && !TextUtils.isEmpty(getHint())) {
                    getText().clear();
                    suppressNext = true;
                } else if (!text.toString().equals(money.toCurrencyString())){
                    setText(money.toCurrencyString());
                    suppressNext = true;
                }
            }
        });
    }

    @Override
    public final void setSelection(int index) {
        // The requested index is ignored and the caret always goes to the end, where appended
        // digits appear.
        super.setSelection(getText().length());
    }

    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(getText().length(), getText().length());
        super.setSelection(getText().length());
    }

    @Override
    public final boolean onCheckIsTextEditor () {
        return true;
    }

    @Override
    public final InputConnection onCreateInputConnection (EditorInfo outAttrs) {
        return new MoneyInputConnection(this, super.onCreateInputConnection(outAttrs));
    }

    @Override
    public final boolean onKeyDown (int keyCode, KeyEvent keyEvent) {
        // Only key-down events are offered to handleKey; keys it does not recognize fall through
        // to the default EditText handling.
        return (keyEvent.getAction() == KeyEvent.ACTION_DOWN && handleKey(keyCode)) || super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Handle events for recognized keys, and return whether we recognized the key
     */
    final boolean handleKey(int keyCode) {
        Money current = Money.parse(getText().toString());
        Money newValue;

        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_NUMPAD_0:
                appendDigit(current, 0);
                return true;

            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_NUMPAD_1:
                appendDigit(current, 1);
                return true;

            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_NUMPAD_2:
                appendDigit(current, 2);
                return true;

            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_NUMPAD_3:
                appendDigit(current, 3);
                return true;

            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_NUMPAD_4:
                appendDigit(current, 4);
                return true;

            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_NUMPAD_5:
                appendDigit(current, 5);
                return true;

            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_NUMPAD_6:
                appendDigit(current, 6);
                return true;

            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_NUMPAD_7:
                appendDigit(current, 7);
                return true;

            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_NUMPAD_8:
                appendDigit(current, 8);
                return true;

            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_NUMPAD_9:
                appendDigit(current, 9);
                return true;

            // Backspace also ends any pending decimal entry by resetting decimalDigits to zero.
            case KeyEvent.KEYCODE_DEL:
                decimalDigits = 0;

                // Drop the last digit: remove the hundredths digit, then shift the value one place right
                Money remainder = new Money(current.multiply(new Money(100.0)).getRemainder(new Money(10.0))).divide(new Money(100.0));
                // Following the formula, 12.34 has remainder 0.04, which leaves 12.30, and
                // dividing by ten gives 1.23.
                newValue = current.subtruct(remainder).divide(new Money(10.0));
                break;

            case KeyEvent.KEYCODE_NUMPAD_DOT:
                // A second decimal key while digits after the point are still pending is consumed
                // without effect. Otherwise the whole-cents amount becomes whole units, so typing
                // 5 and then the decimal key turns 0.05 into 5.00.
                if (decimalDigits != 0) {
                    return true;
                }
                decimalDigits = 2;
                newValue = current.multiply(new Money(100.0));
                break;

            default:
                // Unrecognized keys still rewrite the current value in canonical form before they
                // are reported as unhandled.
                setMoneyAsText(current);
                return false;
        }

        setMoneyAsText(newValue);
        return true;
    }

    private void setMoneyAsText(Money money) {
        // A zero amount is written as empty text so that the hint, if any, shows.
        if (new Money().equals(money)) {
            setText("");
        } else {
            setText(money.toCurrencyString());
        }
    }

    final void appendDigit(Money current, int digit) {
        Money newValue;
        if (decimalDigits == 0) {
            // With no decimal pending, 1.23 followed by 4 gives 12.30 plus 0.04, which is 12.34.
            newValue = current.multiply(new Money(10.0)).add(new Money(((double) digit) / 100));
        } else {
            // After the decimal key, 5.00 followed by 7 adds 0.07 times ten to give 5.70 and
            // leaves decimalDigits at 1. A following 3 gives 5.73 and returns to shift mode.
            newValue = current.add(new Money(((double) digit) / 100).multiply(new Money(Math.pow(10, decimalDigits - 1))));
            decimalDigits--;
        }
        setMoneyAsText(newValue);
    }
}
