/*
 * Tests refunds of past sales, driven from the sale's detail screen. openSale opens the
 * transactions list, taps a row and waits until the item list has an adapter. tapItem shifts each
 * index by one to skip the header row. The refund button's label serves as the running total of
 * what is selected. A refund then goes through a reason dialog, an optional owner password dialog,
 * and the receipt options, which issueRefund wraps. The last two tests use server.merchant to
 * require the password, both for the owner and for an invited staff member.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.amazon.localregister.android.model.payment.PaymentResponse;

/** Refunding a past sale from its detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RefundsTest extends SalesTestBase {

    @Test
    public void refundsAWholeCardSaleWithAReason() {
        signIn(OWNER, PASSWORD);
        sale(VISA, "Lamp", "25.00", 1);
        Activity detail = openSale(0);
        // A card sale is used, and the kick count is recorded so that the end of the test can
        // check that the drawer never opened.
        int kicks = com.b.a.b.simDrawerKicks();

        detail.findViewById(R.id.selection_mode).performClick();
        idle();
        assertEquals("Issue refund: $25.00", refundButton(detail).getText().toString());
        refundButton(detail).performClick();
        idle();
        // The reason list is tapped by index, so the reasons must keep their order for the second
        // entry to stay "Accidental charge".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // "Accidental charge"

        // The refund's receipt options, then the refund confirmation; a card refund leaves the drawer shut.
        Intent next = waitForStartedActivity();
        assertEquals(ReceiptOptionsActivity.class.getName(), next.getComponent().getClassName());
        Activity receipt = start(next);
        // The test waits until both buttons are enabled, because the receipt screen enables them
        // only once it has loaded.
        waitFor(() -> receipt.findViewById(R.id.no_receipt).isEnabled() && receipt.findViewById(R.id.send_email).isEnabled());
        receipt.findViewById(R.id.no_receipt).performClick();
        Intent thanks = nextStartedActivity();
        assertEquals(ThankyouActivity.class.getName(), thanks.getComponent().getClassName());
        // The amount reaches the thank-you screen as a formatted string extra.
        assertEquals("$25.00", thanks.getStringExtra("refund_amount"));
        assertEquals(kicks, com.b.a.b.simDrawerKicks());

        // The sale now lists the refund, and nothing is left to refund.
        Activity again = openSale(1);
        assertTrue(describe(content(again)).contains("Refund: $25.00"));
        assertFalse(refundButton(again).isShown());
    }

    @Test
    public void refundsPerItemAndByQuantityUpToWhatIsLeft() {
        signIn(OWNER, PASSWORD);
        sale(null, "Soap", "3.00", 4, "Towel", "10.00", 1);
        Activity detail = openSale(0);
        // The header row is no item.
        tapItem(detail, -1);

        // Soap (4 sold) asks how many: 2 of 4 is half its $12.00. The towel (1 sold) is taken whole.
        tapItem(detail, 0);
        // Entry 2 of the quantity list is "2": 2 × $3.00 gives the $6.00 that follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("Issue refund: $6.00", refundButton(detail).getText().toString());
        tapItem(detail, 1);
        // The towel is added whole: $6.00 + $10.00 = $16.00.
        assertEquals("Issue refund: $16.00", refundButton(detail).getText().toString());
        // A second tap puts an item back.
        tapItem(detail, 1);
        assertEquals("Issue refund: $6.00", refundButton(detail).getText().toString());
        issueRefund(detail);

        // Left: 2 soaps ($6.00) and the towel; "Refund all" of the soap takes the 2 that are left.
        Activity again = openSale(1);
        // After refunding 2 soaps, $6.00 of soap is still refundable.
        assertTrue(describe(content(again)).contains("Refundable: $6.00"));
        tapItem(again, 0);
        AlertDialog quantities = ShadowAlertDialog.getLatestAlertDialog();
        // The choices shrink to what is left: two soaps give "Refund all" plus 1 and 2.
        assertEquals(3, quantities.getListView().getCount());   // Refund all, 1, 2
        shadowOf(quantities).clickOnItem(0);
        idle();
        assertEquals("Issue refund: $6.00", refundButton(again).getText().toString());
    }

    @Test
    public void customAmountCannotExceedWhatIsRefundable() {
        signIn(OWNER, PASSWORD);
        // The tip is set on the cart before the sale, so the sale carries a $2.00 tip and its
        // detail shows a tip row.
        com.amazon.localregister.android.model.cart.Cart.getInstance().setTip(
                com.amazon.localregister.android.model.Money.parse("2.00"));
        sale(null, "Towel", "10.00", 1);
        Activity detail = openSale(0);

        detail.findViewById(R.id.custom_amount).performClick();
        idle();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.custom_amount_value)).setText("12");
        amount.findViewById(R.id.accept).performClick();
        // The dialog stays open and shows its error, so the same fields can be edited and accepted
        // again.
        assertEquals(app.getString(R.string.amount_refund_no_more_than_refundable),
                ((TextView) amount.findViewById(R.id.error)).getText().toString());
        ((EditText) amount.findViewById(R.id.custom_amount_value)).setText("4");
        amount.findViewById(R.id.accept).performClick();
        idle();
        assertEquals("Issue refund: $4.00", refundButton(detail).getText().toString());

        // The tip row takes a custom amount too, up to the tip.
        ListView items = (ListView) detail.findViewById(R.id.item_list);
        // Child 2 is the tip row, below the header (0) and the towel (1).
        items.getChildAt(2).findViewById(R.id.custom_amount).performClick();
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        ((EditText) tip.findViewById(R.id.custom_amount_value)).setText("2.50");
        tip.findViewById(R.id.accept).performClick();
        // $2.50 is over the $2.00 tip, so the error is shown.
        assertTrue(tip.findViewById(R.id.error).isShown());
        ((EditText) tip.findViewById(R.id.custom_amount_value)).setText("1.50");
        tip.findViewById(R.id.accept).performClick();
        idle();
        // The custom $4.00 plus the $1.50 from the tip gives $5.50.
        assertEquals("Issue refund: $5.50", refundButton(detail).getText().toString());
    }

    @Test
    public void ownersPasswordIsAskedBeforeARefundWhenRequired() {
        // The setting is made on the server before sign-in, so the session starts with the
        // password rule in force.
        server.merchant(OWNER).setRequirePasswordForRefund(true);
        signIn(OWNER, PASSWORD);
        sale(null, "Towel", "10.00", 1);
        Activity detail = openSale(0);
        detail.findViewById(R.id.selection_mode).performClick();
        idle();
        refundButton(detail).performClick();
        idle();

        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) password.findViewById(R.id.password)).setText("wrong-one");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong password is refused: the field is emptied for another try.
        waitFor(() -> ((EditText) password.findViewById(R.id.password)).getText().length() == 0
                && password.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // The same dialog stays up after the failure, so it is reused for the second try.
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.password)).setText(PASSWORD);
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reason dialog replaces the password dialog, so a change in the latest dialog shows
        // that the password was accepted.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != password);

        // Then the reasons, and the refund.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(ReceiptOptionsActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void staffCannotRefundWhenThePasswordIsRequired() {
        server.merchant(OWNER).setRequirePasswordForRefund(true).inviteStaff("clerk@shop.test");
        signInFromLauncher("clerk@shop.test", "clerk-secret");
        sale(null, "Towel", "10.00", 1);
        Activity detail = openSale(0);

        // The staff member can still see the sale's items.
        assertTrue(describe(content(detail)).contains("Towel"));
        // All three refund controls are hidden.
        assertFalse(refundButton(detail).isShown());
        assertFalse(detail.findViewById(R.id.selection_mode).isShown());
        assertFalse(detail.findViewById(R.id.custom_amount).isShown());
    }

    private Activity openSale(int row) {
        Activity screen = openTransactions();
        // The row's view, position and id all use the same index.
        list(screen).performItemClick(list(screen).getChildAt(row), row, row);
        Activity detail = start(nextStartedActivity());
        // The test waits for both the list and its adapter, because tapping rows before the
        // adapter is set would find no children.
        waitFor(() -> detail.findViewById(R.id.item_list) != null
                && ((ListView) detail.findViewById(R.id.item_list)).getAdapter() != null);
        return detail;
    }

    /** Taps an item row (the list's header is row 0). */
    private void tapItem(Activity detail, int item) {
        ListView items = (ListView) detail.findViewById(R.id.item_list);
        // Position 0 is the header, so item 0 is clicked at position 1.
        items.performItemClick(items.getChildAt(item + 1), item + 1, item + 1);
        idle();
    }

    /** Issue refund, the first reason, and the receipt options that follow. */
    private void issueRefund(Activity detail) {
        refundButton(detail).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The refund is confirmed only when the receipt options start. The test does not go beyond
        // them, so the caller remains on the receipt flow.
        assertEquals(ReceiptOptionsActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    private static Button refundButton(Activity detail) {
        return (Button) detail.findViewById(R.id.refund_button);
    }

    private static View content(Activity screen) {
        return screen.findViewById(android.R.id.content);
    }
}
