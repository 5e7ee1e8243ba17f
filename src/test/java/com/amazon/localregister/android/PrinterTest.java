/*
 * Drives the register through printer setup, cash sales, cash refunds and printer faults, and
 * checks the bytes the printer received. A printer is connected through SettingsDevicesActivity or
 * connectPrinter(), and a cash tender or refund then starts a background drawer kick whose count
 * is compared with a baseline taken just before. The system properties "sim.printer.status" and
 * "sim.printer.address" are set before each Retry so that the next print attempt fails in a
 * different way. rows() scans the printed bytes for raster records and counts all of them, or only
 * the ones with ink.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.payment.PaymentResponse;

/** The network receipt printer and its cash drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterTest extends SalesTestBase {

    @Test
    public void connectsAPrinterPrintsASampleAndDisconnects() {
        signIn(OWNER, PASSWORD);
        SettingsDevicesActivity.startSettingsDevicesActivity(host());
        Activity devices = start(waitForStartedActivity());
        TextView prompt = (TextView) devices.findViewById(R.id.printer_setup_prompt);
        TextView connect = (TextView) devices.findViewById(R.id.connect);
        // Before connecting, the prompt holds the plain setup text; the assertion at the end
        // checks it returns to exactly this text.
        assertEquals(app.getString(R.string.printer_setup_prompt), prompt.getText().toString());

        // The search finds the one printer on the network, which is saved and prints a sample.
        connect.performClick();
        // Connecting is asynchronous, so the test waits for the button to turn into Disconnect
        // rather than checking right after the click.
        waitFor(() -> connect.getText().toString().equals(app.getString(R.string.disconnect)));
        assertEquals("Printer connected: Simulated receipt printer", prompt.getText().toString());
        // The sample is written by a background task: a file still being written may show only
        // its blank top rows.
        waitFor(() -> darkRows() > 0);

        // It is remembered.
        SettingsDevicesActivity.startSettingsDevicesActivity(host());
        Activity again = start(waitForStartedActivity());
        // A freshly started devices screen reads the saved printer, so it must already offer
        // Disconnect.
        assertEquals(app.getString(R.string.disconnect), ((TextView) again.findViewById(R.id.connect)).getText().toString());

        again.findViewById(R.id.connect).performClick();
        assertEquals(app.getString(R.string.printer_setup_prompt),
                ((TextView) again.findViewById(R.id.printer_setup_prompt)).getText().toString());
        // Disconnecting must also remove the saved Printer preference, not just reset the label.
        assertFalse(AppPreferences.getInstance(app).contains(PreferenceKey.Printer));
    }

    @Test
    public void cashSaleOpensTheDrawerAndPrintsItsReceipt() {
        signIn(OWNER, PASSWORD);
        connectPrinter();
        Cart.getInstance().addItem(new CartItem("Soap", Money.parse("3.00"), 2));
        // The baseline is read after the cart is filled and before tendering, so the later check
        // can demand exactly one more kick.
        int kicks = com.b.a.b.simDrawerKicks();

        // Tendering cash opens the drawer; the receipt options follow.
        CashActivity.start(host());
        Activity cash = start(waitForStartedActivity());
        cash.findViewById(R.id.tender).performClick();
        Activity receipt = start(waitForStartedActivity());
        // The drawer is kicked by a background task of its own.
        waitFor(() -> com.b.a.b.simDrawerKicks() > kicks);
        // waitFor only proves the count grew; this pins it to one kick for a single tender.
        assertEquals(kicks + 1, com.b.a.b.simDrawerKicks());

        receipt.findViewById(R.id.print_receipt).performClick();
        assertEquals(ThankyouActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertTrue(darkRows() > 0);
    }

    @Test
    public void cashRefundOpensTheDrawerAndPrintsTheRefundReceipt() {
        signIn(OWNER, PASSWORD);
        connectPrinter();
        sale(null, "Towel", "10.00", 1);
        Activity screen = openTransactions();
        list(screen).performItemClick(list(screen).getChildAt(0), 0, 0);
        Activity detail = start(nextStartedActivity());
        // The detail screen fills in later, so the test clicks selection_mode only once the view
        // exists and is visible.
        waitFor(() -> detail.findViewById(R.id.selection_mode) != null && detail.findViewById(R.id.selection_mode).isShown());
        int kicks = com.b.a.b.simDrawerKicks();

        detail.findViewById(R.id.selection_mode).performClick();
        detail.findViewById(R.id.refund_button).performClick();
        idle();
        // The first entry of the reason list is chosen, which moves on to the receipt options.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity receipt = start(waitForStartedActivity());
        waitFor(() -> com.b.a.b.simDrawerKicks() > kicks);
        assertEquals(kicks + 1, com.b.a.b.simDrawerKicks());

        // Print stays disabled until the receipt screen has loaded, and clicking earlier would do
        // nothing.
        waitFor(() -> receipt.findViewById(R.id.print_receipt).isEnabled());
        receipt.findViewById(R.id.print_receipt).performClick();
        assertEquals(ThankyouActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertTrue(darkRows() > 0);
    }

    @Test
    public void printerErrorsShowTheRetryDialog() {
        signIn(OWNER, PASSWORD);
        connectPrinter();
        PaymentResponse sale = sale(null, "Soap", "3.00", 1);
        ReceiptOptionsActivity.launchPriorTransactionById(host(), sale.getConsumerTransactionId());
        Activity receipt = start(waitForStartedActivity());
        waitFor(() -> receipt.findViewById(R.id.print_receipt).isEnabled());

        // Out of paper: nothing is printed and the retry dialog says why.
        System.setProperty("sim.printer.status", "paperEmpty");
        receipt.findViewById(R.id.print_receipt).performClick();
        AlertDialog error = waitForDialog();
        assertEquals(app.getString(R.string.printer_is_out_of_paper), message(error));
        // Zero records of any kind, not just zero dark rows: a paper-empty status must stop the
        // raster from being sent at all.
        assertEquals(0, printedRows());

        // Cover open, on retry.
        System.setProperty("sim.printer.status", "coverOpen");
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passing the old dialog makes the wait hold out for the new error instead of returning
        // the one still on screen.
        error = waitForDialog(error);
        assertEquals(app.getString(R.string.printer_cover_is_open), message(error));

        // No printer answers at the saved address.
        System.clearProperty("sim.printer.status");
        System.setProperty("sim.printer.address", "192.168.1.77");
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        error = waitForDialog(error);
        // This case is checked by title rather than by message.
        assertEquals(app.getString(R.string.printer_not_found), shadowOf(error).getTitle().toString());

        // Fixed: Retry prints, and the flow goes on.
        System.clearProperty("sim.printer.address");
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With both properties cleared, Retry prints and the flow reaches the thank-you screen.
        assertEquals(ThankyouActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertTrue(darkRows() > 0);
    }

    private AlertDialog waitForDialog() {
        return waitForDialog(null);
    }

    /** Waits for a printer error dialog other than the one given. */
    private AlertDialog waitForDialog(AlertDialog previous) {
        // All three conditions are needed: a dialog must exist, must not be the one passed in, and
        // must be showing. With a null argument, any showing dialog is accepted.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Rows of the raster image sent to the printer ('b', two length bytes, 72 bytes of pixels). */
    static int printedRows() {
        return rows(false);
    }

    /** Rows with something printed on them. */
    static int darkRows() {
        return rows(true);
    }

    private static int rows(boolean darkOnly) {
        byte[] data = printed();
        int count = 0;
        // A record takes 75 bytes: 'b', the two length bytes (72 and 0, which give 72 + 0×256 =
        // 72), then 72 pixel bytes. The bound i + 75 <= length counts only complete records.
        for (int i = 0; i + 75 <= data.length; i++) {
            if (data[i] == 'b' && data[i + 1] == 72 && data[i + 2] == 0) {
                boolean dark = false;
                for (int j = i + 3; j < i + 75; j++) {
                    // A row is dark if any of its 72 pixel bytes is nonzero.
                    dark |= data[j] != 0;
                }
                count += !darkOnly || dark ? 1 : 0;
                // Adding 74, plus the loop's own i++, moves past the whole record. For example, a
                // match at 0 resumes at 75, which is where a second record in a 150-byte buffer
                // begins.
                i += 74;
            }
        }
        return count;
    }
}
