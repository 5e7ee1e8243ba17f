/*
 * Lets the user choose how to pay for the cart. On phones, buttons lead to manual card entry or
 * cash; on tablets, a cart fragment is added and the charge total shown. The swipe prompt follows
 * the card reader's state through onResume and the reader callbacks. Each cart change refreshes
 * the title and total and closes the screen once the cart is empty. The three edit callbacks
 * replace any dialog tagged "dialog" with a new edit dialog on the back stack.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.ReaderState;
import com.amazon.localregister.android.dialog.EditDiscountDialog;
import com.amazon.localregister.android.dialog.EditItemDialog;
import com.amazon.localregister.android.dialog.EditTaxDialog;
import com.amazon.localregister.android.fragment.CartFragment;
import com.amazon.localregister.android.fragment.FragmentLifecycleListener;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.cart.Cart;

public class PaymentSelectionActivity extends BaseSwipeActivity implements FragmentLifecycleListener {

    /**
     * Cached in onCreate and read by onCartChanged, so it must be assigned before the first
     * onCartChanged call there.
     */
    private Cart cart;

    /**
     * Assigned only in the tablet branch of onCreate, and used only in the tablet branch of
     * onCartChanged.
     */
    private TextView cartTotalView;

    public static void start(final Context context) {
        final Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, PaymentSelectionTabletActivity.class);
        } else {
            intent = new Intent(context, PaymentSelectionActivity.class);
        }
        // If this screen is already in the task, CLEAR_TOP closes the activities above it rather
        // than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_selection);

        // The phone layout holds the two payment buttons; the tablet layout holds the cart
        // container and total view.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            findViewById(R.id.enter_card_manually).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_enter_card_manually));
                    CreditCardActivity.launch(context);
                }
            });

            findViewById(R.id.pay_with_cash).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_pay_with_cash));
                    CashActivity.start(context);
                }
            });
        } else {
            // Setup for fragment
            if (savedInstanceState == null) {
                // After recreation the fragment manager restores the existing fragment, so adding
                // only on first creation avoids a second CartFragment.
                CartFragment cartFragment = new CartFragment();
                fragmentManager.beginTransaction().add(R.id.cart_container, cartFragment).commit();
            }
            cartTotalView = ((TextView) findViewById(R.id.cart_total));
        }

        cart = Cart.getInstance();

        // Draws the first title and total, and finishes at once if the cart is already empty.
        onCartChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the reader's current state so the prompt is right whenever the screen comes back
        // into view.
        updateSwipeMessage(CardReaderManager.getInstance(context).getReaderState());
        // Runs on every resume, not only the first.
        Cart.getInstance().clearPaymentInfo();
    }

    @Override
    public final void onDeviceDisconnected() {
        super.onDeviceDisconnected();
        // Re-reads the state from the manager, since this callback carries no state.
        updateSwipeMessage(CardReaderManager.getInstance(context).getReaderState());
    }

    @Override
    public final void onStateChanged(final ReaderState state) {
        super.onStateChanged(state);
        updateSwipeMessage(state);
    }

    @Override
    public void onCartChanged() {
        super.onCartChanged();
        // For example, removing the last item in the tablet cart fragment triggers this and closes
        // the screen.
        if (cart.getItems().size() == 0) {
            finish();
        }

        if (getResources().getBoolean(R.bool.isTablet)) {
           // The tablet title embeds the formatted total through HTML markup in the string
           // resource. The phone uses a fixed title and a separate total label.
           setTitle(Html.fromHtml(getResources().getString(R.string.charge, cart.getTotal().toCurrencyString())));
           cartTotalView.setText(cart.getTotal().toCurrencyString());
        } else {
            setTitle(getResources().getString(R.string.select_payment));
            ((TextView) findViewById(R.id.total_due_is)).setText(Html.fromHtml(getResources().getString(R.string.total_due_is_capital, cart.getTotal()
                    .toCurrencyString())));
        }
    }

    @Override
    public final void editItem() {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Remove an existing dialog if any
        final Fragment fragment = fragmentManager.findFragmentByTag("dialog");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack((String) null);
        transaction.isEmpty();
        // Create and show the dialog.
        EditItemDialog.newInstance(true).show(transaction, "dialog");
    }

    @Override
    public final void editDiscount() {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Remove an existing dialog if any
        final Fragment fragment = fragmentManager.findFragmentByTag("dialog");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack((String) null);
        transaction.isEmpty();
        // Create and show the dialog.
        EditDiscountDialog.newInstance(true).show(transaction, "dialog");
    }

    @Override
    public final void editTax() {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Remove an existing dialog if any
        final Fragment fragment = fragmentManager.findFragmentByTag("dialog");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        transaction.addToBackStack((String) null);
        transaction.isEmpty();
        // Create and show the dialog.
        EditTaxDialog.newInstance(true).show(transaction, "dialog");
    }

    /**
     * A null state prompts the user to connect a reader. OFF prompts the same only when no headset
     * is plugged in. INIT shows the connecting text. CHECK_CARD picks its text by reader type.
     * Other states and reader types leave the message unchanged.
     */
    private void updateSwipeMessage(final ReaderState state) {
        if (state == null) {
            ((TextView) findViewById(R.id.swipe_message)).setText(R.string.connect_card_reader_to_swipe);
        } else {
            switch (state) {
                case OFF:
                    if (!CardReaderManager.getInstance(context).headsetPlugged) {
                        ((TextView) findViewById(R.id.swipe_message)).setText(R.string.connect_card_reader_to_swipe);
                    }
                    break;
                case INIT:
                    ((TextView) findViewById(R.id.swipe_message)).setText(R.string.card_reader_establishing_connection);
                    break;
                case CHECK_CARD:
                    switch (CardReaderManager.getInstance(context).getReaderType()) {
                        case MAGTEK:
                            ((TextView) findViewById(R.id.swipe_message)).setText(R.string.swipe_anytime);
                            break;
                        case BBPOS:
                            ((TextView) findViewById(R.id.swipe_message)).setText(R.string.insert_or_swipe_card_to_take_payment);
                            break;
                    }
                    break;
            }
        }
    }
}
