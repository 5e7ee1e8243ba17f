package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.R;

/**
 * Highlights the card container while the card number or expiry field has focus.
 */
final class CreditCardFragment$5 implements View.OnFocusChangeListener
{
    final CreditCardFragment fragment;

    CreditCardFragment$5(CreditCardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        // Both fields are queried instead of using hasFocus, so moving between them keeps the
        // container highlighted.
        if ((this.fragment.expirationField.hasFocus()) || (this.fragment.cardNumberField.hasFocus()))
            this.fragment.rootView.findViewById(R.id.card_container).setSelected(true);
        else
            this.fragment.rootView.findViewById(R.id.card_container).setSelected(false);
    }
}
