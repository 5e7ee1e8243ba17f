/*
 * Shows the current sale from the shared cart and closes itself as soon as the cart becomes empty.
 * onCartChanged runs on create, on resume and on every cart change. It sets the title to the item
 * count and enables the charge button only when there is a total to charge. Charging fills in
 * blank item names before opening payment selection. The edit callbacks open the item, discount
 * and tax editors.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.amazon.localregister.android.fragment.FragmentLifecycleListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;

public final class CartActivity extends BaseSwipeActivity implements FragmentLifecycleListener {

    private Cart cart;
    private Button chargeButton;

    public static void start(final Context from) {
        final Intent intent = new Intent(from, CartActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        this.chargeButton = (Button) findViewById(R.id.charge);
        this.chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                AnalyticsTracker.getInstance().trackViewClicked(
                        CartActivity.this.getString(R.string.analytics_charge));

                // Blank item names are filled before payment selection, so the sale reaches
                // payment with named items.
                Cart.getInstance().fillInBlankNames();
                PaymentSelectionActivity.start(CartActivity.this.context);
            }
        });

        // Both cart and chargeButton must be set before the onCartChanged call below, which reads
        // both.
        this.cart = Cart.getInstance();

        onCartChanged();
    }

    @Override
    public final void onResume() {
        super.onResume();
        onCartChanged();
    }

    @Override
    public final void editItem() {
        EditItemActivity.start(this.context);
    }

    @Override
    public final void editDiscount() {
        EditDiscountActivity.start(this.context);
    }

    @Override
    public final void editTax() {
        EditTaxActivity.start(this.context);
    }

    @Override
    public final void onCartChanged() {
        // The superclass deactivates the reader for an empty cart, or re-arms it with the new
        // total otherwise.
        super.onCartChanged();
        if (cart.isEmpty()) {
            // finish() does not return early, so the title and button are still updated on the
            // closing screen.
            finish();
        }

        getActionBar().setTitle(
                getResources().getString(R.string.current_sale,
                        Integer.valueOf(this.cart.getItems().size())));

        // Charge is enabled only when the total differs from a default-constructed Money.
        final boolean chargeEnabled = !this.cart.getTotal().equals(new Money());
        this.chargeButton.setEnabled(chargeEnabled);
        if (chargeEnabled) {
            // The formatted charge text, with the total as a currency string, is parsed as HTML
            // before display.
            this.chargeButton.setText(Html.fromHtml(this.context.getResources().getString(
                    R.string.charge, this.cart.getTotal().toCurrencyString())));
        } else {
            this.chargeButton.setText(
                    this.context.getResources().getString(R.string.charge_no_dollars));
        }
    }
}
