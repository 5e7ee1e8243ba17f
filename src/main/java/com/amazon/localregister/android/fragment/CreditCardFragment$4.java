package com.amazon.localregister.android.fragment;

import com.amazon.localregister.android.listener.TextChangeWatcher;

/**
 * Caps the ZIP at 10 characters of any kind. This is the same length validateInput treats as a
 * full ZIP.
 */
final class CreditCardFragment$4 extends TextChangeWatcher
{
    final CreditCardFragment fragment;
    // Set before a programmatic setText so the resulting callback only moves the cursor.
    boolean suppressTextChange = false;

    CreditCardFragment$4(CreditCardFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onTextChange(CharSequence text) {
        if (this.suppressTextChange) {
            this.suppressTextChange = false;
            this.fragment.zipField.setSelection(text.toString().length());
        } else if (text.length() > 10) {
            this.suppressTextChange = true;
            this.fragment.zipField.setText(text.subSequence(0, 10));
        } else {
            this.fragment.validateInput();
        }
    }
}
