package com.amazon.localregister.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import com.android.internal.view.menu.MenuView;

import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.payment.CashPayment;
import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.model.transaction.RefundableBalance;
import com.amazon.localregister.android.printer.PrinterUtils;
import com.amazon.localregister.android.request.CashPaymentRequest;
import com.amazon.localregister.android.request.KeyedPaymentRequest;
import com.amazon.localregister.android.request.RefundRequest;
import com.amazon.localregister.android.request.RefundableBalanceRequest;
import com.amazon.localregister.android.request.RequestListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Sales made through the app's own payment requests, the transactions screen as the drawer opens
 * it, and the simulated receipt printer (its output file in the app's files dir).
 */
public abstract class SalesTestBase extends AppTestBase {
    static final String OWNER = "owner@shop.test";
    static final String PASSWORD = "secret12";
    static final String VISA = "4111111111111111";

    @Before
    public void setUpPrinter() {
        // A phone is used by touch.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        System.setProperty("sim.printer.file", new File(app.getFilesDir(), "printer.prn").getPath());
    }

    @After
    public void resetPrinter() {
        System.clearProperty("sim.printer.file");
        System.clearProperty("sim.printer.status");
        System.clearProperty("sim.printer.address");
    }

    /** A request's answer, waited for on the main looper. */
    static final class Answer<T> extends RequestListener<T> {
        T value;
        boolean failed;

        @Override
        public void onResponse(T response) {
            value = response;
        }

        @Override
        public void onError() {
            failed = true;
        }
    }

    <T> T await(Answer<T> answer) {
        waitFor(() -> answer.value != null || answer.failed);
        assertFalse("the request failed", answer.failed);
        return answer.value;
    }

    /**
     * Rings up the items (name, price, quantity, ...) and pays for them in cash, or with the keyed
     * card when card is not null.
     */
    PaymentResponse sale(String card, Object... items) {
        Cart cart = Cart.getInstance();
        for (int i = 0; i < items.length; i += 3) {
            cart.addItem(new CartItem((String) items[i], Money.parse((String) items[i + 1]), (Integer) items[i + 2]));
        }
        Answer<PaymentResponse> answer = new Answer<>();
        if (card == null) {
            cart.setCashPayment(new CashPayment(cart.getTotal(), new Money()));
            new CashPaymentRequest(app, cart, answer).start();
        } else {
            cart.setCreditCardPayment(new CardTransaction(card, "12/30", "123", "98109"));
            new KeyedPaymentRequest(app, cart, answer).start();
        }
        PaymentResponse response = await(answer);
        cart.clear();
        return response;
    }

    /** Refunds everything left of a sale, as the refund screen's "select all" does. */
    void refundAll(String transactionId) {
        Answer<RefundableBalance> balance = new Answer<>();
        new RefundableBalanceRequest(app, transactionId, balance).start();
        RefundableBalance b = await(balance);
        Money total = new Money();
        for (RefundableBalance.BalanceItem item : b.getItems()) {
            item.getRefund().setAmount(item.getRefundableBalance().getAmount());
            item.getRefund().setQty(item.getRefundableBalance().getQty());
            total = total.add(item.getRefundableBalance().getAmount());
        }
        b.setRefundTotalAmount(total);
        Answer<RefundRequest.Response> refund = new Answer<>();
        new RefundRequest(app, b, "Other", refund).start();
        await(refund);
    }

    /** A plain activity in place of the drawer and register, to start screens from. */
    Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the transactions screen as the drawer's Transactions entry does, once its list has loaded. */
    Activity openTransactions() {
        TransactionsActivity.launch(host());
        Activity screen = start(waitForStartedActivity());
        waitFor(() -> list(screen) != null && list(screen).getAdapter() != null && !loading(list(screen)));
        return screen;
    }

    static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.transaction_list);
    }

    /** Whether the list's last row is still the "loading more" footer. */
    private static boolean loading(ListView list) {
        return list.getCount() > 0 && list.getItemAtPosition(list.getCount() - 1) == null;
    }

    /** The texts of the list's rows, one row a line. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(describe(list.getChildAt(i)).replaceAll("  \\[\\w+\\] ", "").replace("\n", " ").trim()).append('\n');
        }
        return out.toString();
    }

    /** The first view of this type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The action bar button of a menu item, as a person sees it. */
    static View actionButton(Activity screen, int itemId) {
        return actionButton(screen.getWindow().getDecorView(), itemId);
    }

    private static View actionButton(View v, int itemId) {
        if (v instanceof MenuView.ItemView && ((MenuView.ItemView) v).getItemData().getItemId() == itemId) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = actionButton(((ViewGroup) v).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The menu item behind an action bar button. */
    static MenuItem actionItem(Activity screen, int itemId) {
        return ((MenuView.ItemView) actionButton(screen, itemId)).getItemData();
    }

    /** Saves the printer that the app's own search finds, as Settings > Devices does. */
    void connectPrinter() {
        AppPreferences.getInstance(app).putObject(PreferenceKey.Printer, PrinterUtils.getPrinters().get(0));
    }

    static byte[] printed() {
        try {
            File f = com.b.a.b.simOutputFile();
            return f.exists() ? Files.readAllBytes(f.toPath()) : new byte[0];
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
