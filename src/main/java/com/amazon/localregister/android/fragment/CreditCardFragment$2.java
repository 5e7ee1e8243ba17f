package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.listener.TextChangeWatcher;

/**
 * Keeps the expiry field as MM or MM/YY, with at most four digits.
 */
final class CreditCardFragment$2 extends TextChangeWatcher
{
    final CreditCardFragment fragment;
    // Set before a programmatic setText so the resulting callback only moves the cursor.
    boolean suppressTextChange = false;

    CreditCardFragment$2(CreditCardFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onTextChange(CharSequence text) {
        if (this.suppressTextChange) {
            this.suppressTextChange = false;
            this.fragment.expirationField.setSelection(text.toString().length());
        } else if (text.length() != 0) {
            String digits = text.toString().replaceAll("[^0-9]", "");
            if (digits.length() > 4)
                digits = digits.substring(0, 4);
            // Typing 2–9 first must be a single-digit month: "5" becomes "05". This setText is not
            // suppressed, so the next callback formats and validates the result.
            if ((digits.length() == 1) && (digits.charAt(0) > '1')) {
                // a single month digit above 1 gets a leading zero
                this.fragment.expirationField.setText("0" + text);
            } else {
                // For example, "1225" becomes "12/25".
                String formatted = digits.length() > 2 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits;
                this.suppressTextChange = true;
                this.fragment.expirationField.setText(formatted);
                this.fragment.validateInput();
            }
        }
    }
}
