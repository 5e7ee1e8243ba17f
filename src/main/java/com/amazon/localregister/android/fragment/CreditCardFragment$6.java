package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.localregister.android.R;

/**
 * Highlights the CVV container while the CVV or ZIP field has focus.
 */
final class CreditCardFragment$6 implements View.OnFocusChangeListener
{
    final CreditCardFragment fragment;

    CreditCardFragment$6(CreditCardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        // Checks both fields, so focus moving from one to the other keeps the highlight.
        if ((this.fragment.cvvField.hasFocus()) || (this.fragment.zipField.hasFocus()))
            this.fragment.rootView.findViewById(R.id.cvv_container).setSelected(true);
        else
            this.fragment.rootView.findViewById(R.id.cvv_container).setSelected(false);
    }
}
