package com.amazon.localregister.android.fragment;

import android.view.View;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.localregister.android.AuthorizeActivity;
import com.amazon.localregister.android.R;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;

final class CreditCardFragment$7 implements View.OnClickListener
{
    final CreditCardFragment fragment;

    CreditCardFragment$7(CreditCardFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        // The click is tracked before the payment is stored and authorization starts.
        AnalyticsTracker.getInstance().trackViewClicked(this.fragment.getString(R.string.analytics_authorize));
        // The card number and CVV are passed stripped of separators. The expiry is passed as
        // typed, with its slash, and the ZIP as typed.
        Cart.getInstance().setCreditCardPayment(new CardTransaction(this.fragment.getCardNumber(), this.fragment.expirationField.getText().toString(), this.fragment.getCvv(), this.fragment.zipField.getText().toString()));
        AuthorizeActivity.launch(this.fragment.context);
    }
}
