/*
 * Shows the amount due for a cash payment. The shared cart's total is formatted as a currency
 * string into a resource message, which is rendered as HTML. The action bar icon is replaced with
 * a transparent drawable.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.amazon.localregister.android.model.cart.Cart;

public final class CashActivity extends BaseActivity {
    public static void start(final Context context) {
        final Intent intent = new Intent(context, CashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        // The total is read once at creation, so later cart changes are not reflected here.
        final TextView totalDueIs = (TextView) findViewById(R.id.total_due_is);
        totalDueIs.setText(Html.fromHtml(getResources().getString(R.string.total_due_is_capital,
                        Cart.getInstance().getTotal().toCurrencyString())));
    }
}
