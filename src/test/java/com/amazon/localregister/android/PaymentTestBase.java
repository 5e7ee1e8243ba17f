package com.amazon.localregister.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;

import java.math.BigDecimal;

/** A signed-in register with a sale in the cart, a card reader on the headset jack, and what the screens show. */
public abstract class PaymentTestBase extends AppTestBase {
    static final String OWNER = "owner@shop.test";
    /** Chip card: PAN, expiry, cardholder, one application (AID, label). */
    static final String CHIP = "5A084111111111111111" + "5F2403301231" + "5F200A444F452F4A414E452020"
            + "4F07A0000000031010" + "500B5649534120435245444954";
    static final String TRACK1 = "%B4111111111111111^DOE/JANE^3012101000000000?";
    static final String TRACK2 = ";4111111111111111=30121010000000000?";

    /** Signs in, puts one item of this amount in the register's cart and presses charge: the payment screen. */
    protected Activity charge(String amount) {
        Activity register = start(signIn(OWNER, "secret12"));
        Cart.getInstance().addItem(new CartItem("", new Money(new BigDecimal(amount)), 1));
        idle();
        register.findViewById(R.id.charge).performClick();
        shown = ShadowAlertDialog.getLatestAlertDialog();    // the register's own (what's new)
        return start(nextStartedActivity());
    }

    private AlertDialog shown;

    /** Waits for a new dialog (network answers come first), and returns its title and message. */
    protected String waitForDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        shown = ShadowAlertDialog.getLatestAlertDialog();
        return dialog();
    }

    /** A reader with a microphone line in the headset jack (the sticky broadcast), or out of it. */
    protected void jack(boolean plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", plugged ? 1 : 0).putExtra("microphone", plugged ? 1 : 0));
        idle();
    }

    protected static String screen(Activity a) {
        return describe(a.findViewById(android.R.id.content));
    }

    /** Title and message of the dialog on top. */
    protected static String dialog() {
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        return d.getTitle() + ": " + d.getMessage();
    }

    protected void press(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        idle();
    }

    /** The text of the last toast (the app's toasts hold a custom view). */
    protected static String toast() {
        View v = ShadowToast.getLatestToast().getView();
        return describe(v).trim().replaceFirst("^\\[text\\] ", "");
    }

    protected static String name(Intent intent) {
        return intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }
}
