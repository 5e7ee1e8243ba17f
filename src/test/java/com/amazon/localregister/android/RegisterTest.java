/*
 * Drives the phone register end to end, asserting on shown text and on the shared Cart singleton.
 * Each test signs the owner in through the launcher, then works the keypad, the catalog loaded
 * from the test server, the cart screen and the item, discount and tax edit screens. A test opens
 * each screen by starting the intent the previous one fired, so edits show up in the cart screen
 * still open behind. The helpers click, tap and swipe views and then idle the main looper.
 * addCatalogItem seeds the server's catalog over HTTP before the register loads it.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.mymoney.MerchantAccount;
import com.amazon.localregister.android.request.catalog.CatalogManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The register (amount keypad, catalog items, cart, item/discount/tax edits), signed in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestBase {
    /**
     * The owner's sign-in email, which is also the merchant whose catalog is seeded and the name
     * inside the access token sent with catalog saves.
     */
    static final String OWNER = "owner@shop.test";

    /**
     * Charge starts disabled, and the keys 1, 2, 5, 0 shift in as $12.50. qty_container moves the
     * keypad to the quantity, so three sets 3. The line is already in the cart before add_to_cart,
     * charged at 3 × $12.50 = $37.50.
     */
    @Test
    public void keypadRingsUpAnItem() {
        Activity main = openRegister();
        Button charge = (Button) main.findViewById(R.id.charge);
        assertFalse(charge.isEnabled());

        press(main, R.id.one, R.id.two, R.id.five, R.id.zero, R.id.qty_container, R.id.three);
        ((EditText) main.findViewById(R.id.item_name)).setText("Coffee");
        idle();
        assertEquals("$12.50", text(main, R.id.price_value));
        CartItem line = Cart.getInstance().getItem(0);
        assertEquals("Coffee", line.getName());
        assertEquals(3f, line.getQuantity(), 0);
        assertTrue(charge.isEnabled());
        assertEquals("Charge $37.50", charge.getText().toString());

        // Adding the line clears the price entry and leaves it as the one counted line.
        press(main, R.id.add_to_cart);
        assertEquals("", text(main, R.id.price_value));
        assertEquals(1, Cart.getInstance().size());
        assertEquals("1", text(main, R.id.number_indicator));
    }

    @Test
    public void catalogItemsLoadPageByPageAndAddTheChosenVariant() throws Exception {
        server.merchant(OWNER);
        // There are 22 items in all: a bagel with two variants, a one-variant juice and twenty
        // teas, so loading them takes more than one page.
        addCatalogItem("bagel", "Bagel", "Plain", "2.00", "Sesame", "2.50");
        addCatalogItem("apple", "Apple juice", "", "3.00");
        for (int i = 1; i <= 20; i++) {
            addCatalogItem(String.format("tea%02d", i), String.format("Tea %02d", i), "", "1.00");
        }
        Activity main = openRegister();
        click(find(main.getWindow().getDecorView(), "Items"));
        waitFor(() -> find(main.findViewById(R.id.calculator_catalog_container), "Bagel") != null);
        // The server answers 20 items a page: the last one came with the second page.
        assertNotNull(CatalogManager.getInstance(app).getCatalogItem("tea20"));

        // A single-variant item goes in at once at $3.00, while the bagel opens a list of its
        // variants instead.
        click(find(main.findViewById(R.id.calculator_catalog_container), "Apple juice"));
        click(find(main.findViewById(R.id.calculator_catalog_container), "Bagel"));
        AlertDialog variants = ShadowAlertDialog.getLatestAlertDialog();
        // Index 1 is Sesame at $2.50, so the total is $3.00 + $2.50 = $5.50.
        shadowOf(variants).clickOnItem(1);
        idle();
        assertEquals(2, Cart.getInstance().size());
        assertEquals("Sesame", Cart.getInstance().getItem(1).getDescription());
        assertEquals(new Money(5.50), Cart.getInstance().getTotal());
    }

    @Test
    public void cartListsTheLinesAndSwipesOneAway() {
        Activity main = openRegister();
        // Rings up two lines, one of $0.04 and one of $0.06.
        ringUp(main, R.id.four);
        ringUp(main, R.id.six);
        click(main.findViewById(R.id.number_indicator));
        Activity cart = start(nextStartedActivity());
        assertEquals("Current sale (2)", cart.getActionBar().getTitle().toString());
        ListView lines = (ListView) cart.findViewById(R.id.cart_list);
        assertEquals("Item 1", ((TextView) lines.getChildAt(0).findViewById(R.id.item_name)).getText().toString());

        // Swiping the first line, the $0.04 one, reveals its confirm view. Confirming removes that
        // line once the animation has run, leaving $0.06.
        swipe(lines.getChildAt(0));
        assertTrue(lines.getChildAt(0).findViewById(R.id.confirm_view).isShown());
        click(lines.getChildAt(0).findViewById(R.id.confirm_view));
        idleFor(1000);
        assertEquals(1, Cart.getInstance().size());
        assertEquals(new Money(0.06), Cart.getInstance().getTotal());
        assertEquals("Charge $0.06", ((Button) cart.findViewById(R.id.charge)).getText().toString());

        // Clearing the sale empties the cart and finishes the cart screen.
        click(find(lines, "Clear sale"));
        assertTrue(Cart.getInstance().isEmpty());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void editItemChangesNamePriceAndQuantityAndRemovesIt() {
        Activity cart = openCartWithItems(R.id.five);
        tap(((ListView) cart.findViewById(R.id.cart_list)).getChildAt(0));
        Activity edit = start(nextStartedActivity());
        assertEquals("Item 1", edit.getActionBar().getTitle().toString());

        ((EditText) edit.findViewById(R.id.item_name)).setText("Muffin");
        ((EditText) edit.findViewById(R.id.item_price)).setText("2.25");
        // Two plus presses take the quantity from 1 to 3, so the total is 3 × $2.25 = $6.75. The
        // new name and quantity reach the cart line while the edit screen is still open.
        press(edit, R.id.plus, R.id.plus);
        assertEquals("Item total: $6.75", text(edit, R.id.total));
        assertEquals("Muffin", Cart.getInstance().getItem(0).getName());
        assertEquals(3f, Cart.getInstance().getItem(0).getQuantity(), 0);

        // Removing the item empties the cart and finishes the edit screen.
        press(edit, R.id.remove_item);
        assertTrue(Cart.getInstance().isEmpty());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editItemSwitchesTheVariantOfACatalogItem() throws Exception {
        server.merchant(OWNER);
        addCatalogItem("bagel", "Bagel", "Plain", "2.00", "Sesame", "2.50");
        Activity main = openRegister();
        click(find(main.getWindow().getDecorView(), "Items"));
        waitFor(() -> find(main.findViewById(R.id.calculator_catalog_container), "Bagel") != null);
        click(find(main.findViewById(R.id.calculator_catalog_container), "Bagel"));
        // Picks the first variant, Plain at $2.00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(main.findViewById(R.id.number_indicator));
        Activity cart = start(nextStartedActivity());
        tap(((ListView) cart.findViewById(R.id.cart_list)).getChildAt(0));
        Activity edit = start(nextStartedActivity());
        // A catalog line is priced by its variant, so the price field is hidden and the unit price
        // is shown instead.
        assertFalse(edit.findViewById(R.id.price_container).isShown());
        assertEquals("Unit price: $2.00", text(edit, R.id.unit_price));

        click(edit.findViewById(R.id.variation_name));
        // Choosing Sesame reprices the line, both on the edit screen and on the cart screen behind
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("Sesame: $2.50", text(edit, R.id.variation_name));
        assertEquals("Item total: $2.50", text(edit, R.id.total));
        assertEquals("Charge $2.50", text(cart, R.id.charge));
    }

    @Test
    public void discountAppliesToTheSale() {
        // One line of $10.00 gets 15% off, which gives $8.50 and shows the $1.50 off in
        // parentheses.
        Activity cart = openCartWithItems(R.id.one, R.id.zero, R.id.zero, R.id.zero);
        click(cart.findViewById(R.id.discount));
        Activity edit = start(nextStartedActivity());
        assertEquals("Add discount", edit.getActionBar().getTitle().toString());
        ((EditText) edit.findViewById(R.id.discount_value)).setText("15");
        idle();
        assertEquals(new Money(8.50), Cart.getInstance().getTotal());
        assertEquals("15%", text(cart, R.id.discount_in_percent));
        assertEquals("($1.50)", text(cart, R.id.discount_in_dollars));
    }

    @Test
    public void taxRateIsSavedAsTheDefault() {
        Activity cart = openCartWithItems(R.id.one, R.id.zero, R.id.zero, R.id.zero);
        click(cart.findViewById(R.id.tax_container));
        Activity edit = start(nextStartedActivity());
        ((EditText) edit.findViewById(R.id.sales_tax)).setText("8.25");
        // 8.25% of $10.00 is $0.825, which comes out as a $10.83 total. The prompt then offers to
        // keep this rate as the default.
        idle();
        assertEquals(new Money(10.83), Cart.getInstance().getTotal());
        assertTrue(edit.findViewById(R.id.sales_tax_prompt).isShown());

        // Saving the default goes through the merchant's register defaults, and once they hold
        // 8.25 the prompt is hidden.
        click(edit.findViewById(R.id.set_to_default));
        waitFor(() -> Merchant.getInstance().getSalesRegisterDefaults().getDefaultTaxRate() == 8.25);
        assertFalse(edit.findViewById(R.id.sales_tax_prompt).isShown());

        // Turning tax off drops the total back to the pre-tax $10.00.
        click(edit.findViewById(R.id.tax_switch));
        assertEquals(new Money(10.00), Cart.getInstance().getTotal());
        assertEquals("$0.00", text(cart, R.id.tax));
    }

    @Test
    public void appLaunchLoadsTheBusinessAccountAndTimeZones() {
        openRegister();
        // The time zones arrive some time after sign-in, so the test waits for them before reading
        // the account.
        waitFor(() -> MerchantAccount.getInstance().getSupportedTimeZones() != null);
        assertEquals("America/Los_Angeles", MerchantAccount.getInstance().getMerchantAccount().getTimeZone());
        assertFalse(MerchantAccount.getInstance().getSupportedTimeZones().getTimeZones().isEmpty());
    }

    @Test
    public void chargeOpensThePaymentChoice() {
        Activity main = openRegister();
        ringUp(main, R.id.seven);
        click(main.findViewById(R.id.charge));
        assertEquals(PaymentSelectionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void chargeStaysOffForAZeroTotal() {
        Activity main = openRegister();
        ((EditText) main.findViewById(R.id.item_name)).setText("Free sample");
        idle();
        assertEquals(1, Cart.getInstance().size());
        assertFalse(main.findViewById(R.id.charge).isEnabled());
        press(main, R.id.nine);
        assertTrue(main.findViewById(R.id.charge).isEnabled());
        press(main, R.id.delete);
        assertFalse(main.findViewById(R.id.charge).isEnabled());
    }

    @Test
    public void keypadShiftsDigitsAndFillsDecimalsAfterThePoint() {
        Activity main = openRegister();
        // Digits shift in from the right as cents: 1, 2, 3 gives $1.23, delete drops the last
        // digit, and zero_zero appends two zeros.
        press(main, R.id.one, R.id.two, R.id.three);
        assertEquals("$1.23", text(main, R.id.price_value));
        press(main, R.id.delete);
        assertEquals("$0.12", text(main, R.id.price_value));
        press(main, R.id.zero_zero);
        assertEquals("$12.00", text(main, R.id.price_value));
        // After the point, the digits typed so far (1200) become whole dollars and the next ones
        // fill the cents, giving $1,200.45.
        press(main, R.id.point, R.id.four, R.id.five);
        assertEquals("$1,200.45", text(main, R.id.price_value));

        // The second point in the quantity is ignored. 2.5 × $1,200.45 = $3,001.125, which appears
        // as $3,001.13.
        press(main, R.id.qty_container, R.id.two, R.id.point, R.id.point, R.id.five);
        assertEquals("2.5", text(main, R.id.qty_value));
        assertEquals(new Money(3001.13), Cart.getInstance().getTotal());

        // an item added right after the point leaves the next price shifting digits again
        press(main, R.id.add_to_cart, R.id.one, R.id.point, R.id.add_to_cart, R.id.five);
        assertEquals("$0.05", text(main, R.id.price_value));
    }

    @Test
    public void harmlessMistakesShowTheAppsMessages() {
        Activity main = openRegister();
        // 150,000.00 is the most a price may be.
        press(main, R.id.one, R.id.five, R.id.zero_zero, R.id.zero_zero, R.id.zero_zero, R.id.one);
        // The last 1 would pass that limit, so the price stays at $150,000.00 and an alert shows
        // the app's invalid-price message.
        assertEquals("$150,000.00", text(main, R.id.price_value));
        assertEquals(app.getString(R.string.invalid_price), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        click(main.findViewById(R.id.number_indicator));
        Activity cart = start(nextStartedActivity());
        click(cart.findViewById(R.id.discount));
        Activity edit = start(nextStartedActivity());
        ((EditText) edit.findViewById(R.id.discount_value)).setText("120");
        // A 120% discount shows an error under the field, and the cart keeps a zero discount rate.
        idle();
        assertEquals(app.getString(R.string.discount_not_more_than_100_percent), text(edit, R.id.discount_error));
        assertEquals(0.0, Cart.getInstance().getDiscountRate(), 0);
    }

    @Test
    public void quantityButtonsStepToWholeNumbersAndNeverBelowOne() {
        Activity cart = openCartWithItems(R.id.two);
        tap(((ListView) cart.findViewById(R.id.cart_list)).getChildAt(0));
        Activity edit = start(nextStartedActivity());
        // The line costs $0.02, and minus at quantity 1 leaves it at 1. From 2.5, plus rounds up
        // to 3 and minus rounds down to 2, so the total is 2 × $0.02 = $0.04.
        press(edit, R.id.minus);
        assertEquals("1", text(edit, R.id.qty_value));
        ((EditText) edit.findViewById(R.id.qty_value)).setText("2.5");
        press(edit, R.id.plus);
        assertEquals("3", text(edit, R.id.qty_value));
        ((EditText) edit.findViewById(R.id.qty_value)).setText("2.5");
        press(edit, R.id.minus);
        assertEquals("2", text(edit, R.id.qty_value));
        assertEquals(new Money(0.04), Cart.getInstance().getTotal());
    }

    // ---- helpers ----

    private Activity openRegister() {
        // signIn, from the base class, returns the intent the launcher fires, and starting it
        // gives the register.
        Intent next = signIn(OWNER, "secret12");
        return start(next);
    }

    /** The cart screen with one keypad item for each digit key given (prices in cents). */
    private Activity openCartWithItems(int... keys) {
        // All the keys form one price, so one, zero, zero, zero is a single $10.00 line. The cart
        // screen is then opened from the item counter.
        Activity main = openRegister();
        press(main, keys);
        press(main, R.id.add_to_cart);
        click(main.findViewById(R.id.number_indicator));
        return start(nextStartedActivity());
    }

    /** Types a price on the keypad and adds it to the sale. */
    private void ringUp(Activity main, int... keys) {
        press(main, keys);
        press(main, R.id.add_to_cart);
    }

    /**
     * Clicks each id in order and idles once after the last, so assertions see every press
     * applied.
     */
    private void press(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        idle();
    }

    private void click(View v) {
        // The click goes to the nearest view that takes clicks, as a finger's would.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first shown text view under root that shows exactly this text, or null. */
    private static View find(View root, String text) {
        // Walks the tree depth first, testing a view before its children. A hidden view is
        // skipped, and its children then fail isShown too.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(View v) {
        // Starts and ends at the same x, so only a down and an up are sent, which makes a tap.
        touch(v, 100, 100);
    }

    /** Drags the view from its right side to its left side, then lets the animation finish. */
    private void swipe(View v) {
        // Drags from 10 px inside the right edge to x 10, so a 500 px row goes from 490 to 10.
        touch(v, v.getWidth() - 10, 10);
        idleFor(1000);
    }

    private void touch(View v, float fromX, float toX) {
        // The gesture stays at y 10, with the down at t and the up at t + 120 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        // Five moves, 20 ms apart, step evenly to toX, so 490 to 10 passes 394, 298, 202, 106 and
        // 10. A tap skips them.
        for (int i = 1; fromX != toX && i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, 10, 0));
        idle();
    }

    private void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs what falls due, which lets timed
        // animations finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Saves an item in the owner's catalog on the server; variants as description, price pairs. */
    private void addCatalogItem(String id, String name, String... variants) throws Exception {
        StringBuilder list = new StringBuilder();
        // Variants come as description, price pairs, so the array length must be even. Each
        // variant id is the item id plus the pair's start index, for example bagel0 and bagel2.
        for (int i = 0; i < variants.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("{\"id\":\"").append(id).append(i)
                    .append("\",\"desc\":\"").append(variants[i]).append("\",\"price\":\"").append(variants[i + 1]).append("\"}");
        }
        // Values are pasted into the JSON as they are, so they must hold no quotes or backslashes.
        String body = "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"categories\":[],\"variants\":[" + list + "]}";
        HttpURLConnection c = (HttpURLConnection) new URL(server.root() + "/api/catalog/items/save").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token names the owner, so the item lands in the catalog the register loads for that
        // merchant.
        c.setRequestProperty("x-amz-access-token", "token:" + OWNER);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the register is opened.
        assertEquals(200, c.getResponseCode());
    }
}
