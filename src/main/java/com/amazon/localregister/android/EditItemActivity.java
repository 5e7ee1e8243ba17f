/*
 * Shows the editor for the cart's current item and titles the screen with that item's name. While
 * resumed it listens to the cart, so each cart change refreshes the title from whatever item is
 * current at that moment.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.SimpleCart;

/**
 * Activity to be shown when the item is being edited in the cart
 */
public final class EditItemActivity extends BaseActivity implements SimpleCart.CartListener {
    /**
     * Start the activity
     * @param context context of the application
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, EditItemActivity.class));
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);
        getActionBar().setTitle(Cart.getInstance().getCurrentItem().getName());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so the title only updates while this
        // screen is in the foreground; a change made while paused shows only after the cart next
        // changes.
        Cart.getInstance().addListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Cart.getInstance().removeListener(this);
    }

    @Override
    public final void onCartChanged() {
        getActionBar().setTitle(Cart.getInstance().getCurrentItem().getName());
    }
}
