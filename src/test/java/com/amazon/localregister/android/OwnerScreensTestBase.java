package com.amazon.localregister.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.localregister.android.adapter.NavigationItem;
import com.amazon.localregister.android.dialog.PasswordDialog;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.payment.CashPayment;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.request.CashPaymentRequest;
import com.amazon.localregister.android.request.KeyedPaymentRequest;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.request.SignatureRequest;

import org.junit.After;
import org.junit.Before;

import java.math.BigDecimal;
import java.util.TimeZone;

/**
 * The owner's password-gated screens (reports, My Money): signs in from the launcher, makes sales
 * through the app's payment requests, and opens a screen from the register's drawer through its
 * password dialog.
 */
public abstract class OwnerScreensTestBase extends AppTestBase {
    protected static final String OWNER = "owner@shop.test";
    protected static final String PASSWORD = "secret12";

    private TimeZone deviceZone;
    /** The register, whose drawer opens the password-gated screens. */
    protected DrawerActivity drawer;

    /** The shop's device is in the shop's time zone (the server's default for a merchant). */
    @Before
    public void shopTimeZone() {
        deviceZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(deviceZone);
    }

    /** Signs the owner in from the launcher; the register is then up. */
    protected void signInOwner() {
        drawer = (DrawerActivity) start(signIn(OWNER, PASSWORD));
    }

    /** Taps Reports or My Money ("reports" or "mymoney") in the drawer: the password dialog shows. */
    protected PasswordDialog showPasswordDialog(String screen) {
        NavigationItem item = screen.equals("reports") ? NavigationItem.Reports : NavigationItem.MyMoney;
        ((ListView) drawer.findViewById(R.id.drawer_list)).performItemClick(null, item.ordinal() + 1, 0);
        idle();
        return (PasswordDialog) drawer.getFragmentManager().findFragmentByTag(screen + "_password_dialog");
    }

    /** Enters the password in the dialog and confirms it; returns the screen that opens. */
    protected Activity confirm(PasswordDialog dialog, String password) {
        ((EditText) dialog.getDialog().findViewById(R.id.password)).setText(password);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return start(waitForStartedActivity());
    }

    /** Opens "reports" or "mymoney" through its password dialog. */
    protected Activity open(String screen) {
        return confirm(showPasswordDialog(screen), PASSWORD);
    }

    /** A keyed card sale (signed when it asks for a signature, unless unsigned), as the register makes it. */
    protected PaymentResponse sellByCard(String item, String price, int quantity, boolean sign) {
        Cart cart = cart(item, price, quantity);
        cart.setCreditCardPayment(new CardTransaction("4111111111111111", "12/40", "123", "98109"));
        PaymentResponse paid = (PaymentResponse) send(l -> new KeyedPaymentRequest(drawer, cart, l).start());
        if (sign && paid.isSignatureRequired()) {
            cart.setPaymentResult(paid);
            Bitmap signature = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
            send(l -> new SignatureRequest(drawer, signature, l).start());
        }
        return paid;
    }

    protected void sellForCash(String item, String price, int quantity) {
        Cart cart = cart(item, price, quantity);
        cart.setCashPayment(new CashPayment(cart.getTotal(), new Money()));
        send(l -> new CashPaymentRequest(drawer, cart, l).start());
    }

    private static Cart cart(String item, String price, int quantity) {
        Cart cart = Cart.getInstance();
        cart.clear();
        cart.addItem(new CartItem(item, new Money(new BigDecimal(price)), quantity));
        return cart;
    }

    /** Starts a request of the app and waits for its answer (which must not be an error). */
    protected Object send(java.util.function.Consumer<RequestListener> request) {
        Object[] answer = new Object[1];
        request.accept(new RequestListener() {
            @Override
            public void onResponse(Object response) {
                answer[0] = response;
            }

            @Override
            public void onError() {
                answer[0] = new AssertionError("the request failed");
            }
        });
        waitFor(() -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return answer[0];
    }

    /** Lets network answers and what they start arrive: waits until no request is under way. */
    protected void settle() {
        waitFor(this::answered);
    }

    /** A dialog fragment shown with this tag, at any depth of the activity's fragments. */
    protected static android.support.v4.app.DialogFragment dialogFragment(Activity activity, String tag) {
        return find(activity.getFragmentManager(), tag);
    }

    /** The window of a dialog fragment shown with this tag. */
    protected static View dialog(Activity activity, String tag) {
        android.support.v4.app.DialogFragment found = find(activity.getFragmentManager(), tag);
        return found == null || found.getDialog() == null ? null : found.getDialog().getWindow().getDecorView();
    }

    /** What the screen shows. */
    protected static String shown(Activity activity) {
        return describe(activity.findViewById(android.R.id.content));
    }

    /** The texts of the toasts shown so far. */
    protected String toasts() {
        StringBuilder all = new StringBuilder();
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(app).getShownToasts()) {
            all.append(t.getView() == null ? "" : describe(t.getView()));
        }
        return all.toString();
    }

    private static android.support.v4.app.DialogFragment find(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof android.support.v4.app.DialogFragment) {
            return (android.support.v4.app.DialogFragment) f;
        }
        for (Fragment child : fm.getFragments()) {
            android.support.v4.app.DialogFragment inner = child.isAdded() ? find(child.getChildFragmentManager(), tag) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
