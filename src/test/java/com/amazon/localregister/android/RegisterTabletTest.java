/*
 * Checks the register on a 1024 by 768 dp screen. There, signing in opens the tablet activity, and
 * the cart list sits beside the keypad. The discount, tax and item edits open as fragments tagged
 * "dialog" instead of new screens. The single test rings up an amount, edits the discount and tax
 * in dialogs, then taps the cart line to remove it.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.amazon.localregister.android.dialog.EditDiscountDialog;
import com.amazon.localregister.android.dialog.EditItemDialog;
import com.amazon.localregister.android.dialog.EditTaxDialog;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;

/** The tablet register: the cart beside the keypad, and the item, discount and tax edits as dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class RegisterTabletTest extends AppTestBase {

    @Test
    public void tabletRegisterShowsTheCartBesideTheKeypadAndEditsInDialogs() {
        Activity register = start(signIn("owner@shop.test", "secret12"));
        assertTrue(register instanceof RegisterTabletActivity);
        // The four keys make 2000 cents, a $20.00 line, which add_to_cart puts in the cart as
        // "Item 1".
        press(register, R.id.two, R.id.zero, R.id.zero, R.id.zero, R.id.add_to_cart);
        ListView lines = (ListView) register.findViewById(R.id.cart_list);
        assertEquals("Item 1", ((TextView) lines.getChildAt(0).findViewById(R.id.item_name)).getText().toString());

        register.findViewById(R.id.discount).performClick();
        View form = dialog(register, EditDiscountDialog.class);
        assertEquals("Add discount", ((TextView) form.findViewById(R.id.title)).getText().toString());
        ((EditText) form.findViewById(R.id.discount_value)).setText("10");
        // Cancel closes the dialog, but the typed value stays applied, as the total checked below
        // shows.
        form.findViewById(R.id.cancel).performClick();
        idle();

        register.findViewById(R.id.tax_container).performClick();
        form = dialog(register, EditTaxDialog.class);
        ((EditText) form.findViewById(R.id.sales_tax)).setText("5");
        form.findViewById(R.id.cancel).performClick();
        idle();
        // $20.00 less the 10% discount is $18.00, and 5% tax on that is $0.90, for $18.90.
        assertEquals(new Money(18.90), Cart.getInstance().getTotal());
        assertEquals("$0.90", ((TextView) register.findViewById(R.id.tax)).getText().toString());

        // a tap on the line
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point with no move between them count as a tap, which opens
        // the item dialog.
        lines.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        lines.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 10, 0));
        form = dialog(register, EditItemDialog.class);
        form.findViewById(R.id.remove_item).performClick();
        idle();
        assertTrue(Cart.getInstance().isEmpty());
    }

    /**
     * Clicks every id in order, then runs the queued main-looper work once so the screen reflects
     * all the presses.
     */
    private void press(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
        idle();
    }

    /** The content of the edit dialog the register shows now, which must be of the given class. */
    private View dialog(Activity register, Class<?> type) {
        // Running pending work first lets the transaction that shows the dialog commit before the
        // fragment is looked up.
        idle();
        Fragment shown = register.getFragmentManager().findFragmentByTag("dialog");
        assertEquals(type, shown.getClass());
        return shown.getView();
    }
}
