/*
 * Shows the card payment screen with the amount due, taken from the shared Cart total when the
 * activity is created.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.amazon.localregister.android.model.cart.Cart;

public final class CreditCardActivity extends BaseSwipeActivity {
    public static void launch(final Context context) {
        context.startActivity(new Intent(context, CreditCardActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);

        // Hide the action bar icon.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));

        // The total is read once in onCreate, so a cart change after this point is not shown until
        // the activity is created again; Html.fromHtml renders any markup in the string resource
        // around the formatted amount.
        TextView totalDue = (TextView) findViewById(R.id.total_due_is);
        totalDue.setText(Html.fromHtml(getResources().getString(R.string.total_due_is_capital,
                Cart.getInstance().getTotal().toCurrencyString())));
    }
}
