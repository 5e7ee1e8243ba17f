package com.amazon.localregister.android.fragment;

import com.amazon.cardreader.android.utils.CardUtils;
import com.amazon.localregister.android.listener.TextChangeWatcher;

/**
 * Caps the CVV at the length CardUtils gives for the current card number.
 */
final class CreditCardFragment$3 extends TextChangeWatcher
{
    final CreditCardFragment fragment;
    // Set before a programmatic setText so the resulting callback only moves the cursor.
    boolean suppressTextChange = false;

    CreditCardFragment$3(CreditCardFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onTextChange(CharSequence text) {
        if (this.suppressTextChange) {
            this.suppressTextChange = false;
            this.fragment.cvvField.setSelection(text.toString().length());
        } else {
            int cvvLength = CardUtils.getCvvLength(this.fragment.getCardNumber());
            // On the trimming pass validation runs once the shortened text is set. The suppressed
            // callback that follows only moves the cursor.
            if (text.length() > cvvLength) {
                this.suppressTextChange = true;
                this.fragment.cvvField.setText(text.subSequence(0, cvvLength).toString());
                this.fragment.validateInput();
            } else {
                this.fragment.validateInput();
            }
        }
    }
}
