/*
 * Walks sales from the charge button through each payment path: cash with change, keyed cards with
 * field checks and tips, swiped cards signed on the pad, and chip cards through approval, decline,
 * early removal and an unreadable chip. Each test starts from charge, follows the activities the
 * app starts in turn, and ends on the receipt, thank-you or payment selection screen. The card
 * reader is driven by simulated swipes, inserts and removals on the reader controller, and its
 * state is polled through the card reader manager. Receipts are checked by reading the e-mail the
 * test server recorded.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.ReaderState;
import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.model.cart.CartItem;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.payment.CashPayment;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.server.ServerMerchant;
import com.bbpos.emvswipe.EmvSwipeController;

import java.time.Duration;

/** Taking payment from the charge button to the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends PaymentTestBase {

    /** The receipt screen e-mails the receipt; returns the e-mail the server sent. */
    private String emailReceipt(Activity receipt) {
        ((EditText) receipt.findViewById(R.id.email)).setText("buyer@mail.test");
        receipt.findViewById(R.id.send_email).performClick();
        // The thank-you screen opening shows the receipt was sent.
        assertTrue(name(waitForStartedActivity()).startsWith("Thankyou"));
        ServerMerchant m = server.merchant(OWNER);
        // The server keeps sent e-mails in order, so the last one is this receipt.
        return m.emails().get(m.emails().size() - 1).body;
    }

    /**
     * $20.00 tendered on a $13.47 total leaves 20.00 - 13.47 = $6.53, shown on the receipt screen
     * and in the e-mail.
     */
    @Test
    public void cashSaleGivesChangeAndEmailsTheReceipt() {
        Activity selection = charge("13.47");
        selection.findViewById(R.id.pay_with_cash).performClick();
        Activity cash = start(nextStartedActivity());
        ((EditText) cash.findViewById(R.id.cash_amount)).setText("20");
        // Typing the amount updates the tender button's label.
        assertTrue(screen(cash).contains("Accept $20.00 in cash"));
        cash.findViewById(R.id.tender).performClick();

        Activity receipt = start(waitForStartedActivity());
        assertTrue(screen(receipt), screen(receipt).contains("[text] Change due: $6.53\n"));
        String mail = emailReceipt(receipt);
        assertTrue(mail, mail.contains("Total $13.47") && mail.contains("Cash $20.00") && mail.contains("Change $6.53"));
    }

    @Test
    public void cashBelowTheTotalCannotBeTendered() {
        charge("13.47").findViewById(R.id.pay_with_cash).performClick();
        Activity cash = start(nextStartedActivity());
        // Quick tenders: the exact total, then the next dollar, five and ten above it.
        assertTrue(screen(cash), screen(cash).contains("Exact\n  [text] $14.00\n  [text] $15.00\n  [text] $20.00"));
        ((EditText) cash.findViewById(R.id.cash_amount)).setText("10");
        // $10 is below the total and cannot be tendered; exactly $13.47 can, so the tender needs
        // at least the total.
        assertFalse(cash.findViewById(R.id.tender).isEnabled());
        ((EditText) cash.findViewById(R.id.cash_amount)).setText("13.47");
        assertTrue(cash.findViewById(R.id.tender).isEnabled());
    }

    /** Types a card on the keyed-card screen. */
    private static void key(Activity card, String number, String expiry, String cvv) {
        ((EditText) card.findViewById(R.id.credit_card)).setText(number);
        ((EditText) card.findViewById(R.id.expiration)).setText(expiry);
        ((EditText) card.findViewById(R.id.cvv)).setText(cvv);
        ((EditText) card.findViewById(R.id.zip)).setText("98109");
    }

    /**
     * Each bad field shows its own message and keeps Authorize disabled.
     */
    @Test
    public void keyedCardIsCheckedBeforeAuthorizing() {
        charge("10.00").findViewById(R.id.enter_card_manually).performClick();
        Activity card = start(nextStartedActivity());
        // One digit off the valid test number 4111111111111111, so the number check fails.
        key(card, "4111111111111112", "1230", "123");
        assertTrue(screen(card).contains("The card number is not valid."));
        assertFalse(card.findViewById(R.id.authorize).isEnabled());
        // A valid number with expiry 0120 is rejected, while 1230 passes in the other entries.
        key(card, "4111111111111111", "0120", "123");
        assertTrue(screen(card).contains("The expiration date is not valid."));
        // A 15-digit AMEX number with a three-digit code keeps Authorize off; four digits turn it
        // on.
        key(card, "378282246310005", "1230", "123");
        assertFalse("an AMEX card has a four-digit code", card.findViewById(R.id.authorize).isEnabled());
        key(card, "378282246310005", "1230", "1234");
        assertTrue(card.findViewById(R.id.authorize).isEnabled());
        // The AMEX number is grouped 4-6-5 as typed.
        assertEquals("3782 822463 10005", ((EditText) card.findViewById(R.id.credit_card)).getText().toString());
    }

    /**
     * The merchant's settings are set on the server before the sale; the sale then reaches the
     * signature screen, where a preset and then a custom tip are chosen.
     */
    @Test
    public void keyedSaleTakesATipOnTheSignatureScreen() {
        server.merchant(OWNER).setSignatureAndTips(false, true);
        charge("30.00").findViewById(R.id.enter_card_manually).performClick();
        Activity card = start(nextStartedActivity());
        key(card, "4111111111111111", "1230", "123");
        card.findViewById(R.id.authorize).performClick();
        Activity auth = start(nextStartedActivity());
        // Authorization starts the signature screen by itself, so both activities are taken in
        // turn before the approval text is checked.
        Activity sign = start(waitForStartedActivity());
        assertTrue(screen(auth).contains("Approved\n  [text] VISA *1111"));
        // $30.00 asks for a signature; a keyed card has no pad. The tip presets are percentages above $10.
        assertTrue(screen(sign), screen(sign).contains("[button] 15%\n  [button] 18%\n  [button] 20%"));
        ((RadioGroup) sign.findViewById(R.id.tips)).getChildAt(1).performClick();
        // Child 1 is 15%: $30.00 × 0.15 = $4.50, for $34.50 in all.
        assertTrue(screen(sign), screen(sign).contains("Accept $34.50 (includes $4.50 tip)"));
        ((RadioGroup) sign.findViewById(R.id.tips)).getChildAt(4).performClick();
        // Child 4 opens a dialog for a custom dollar tip; idle lets it show before it is read.
        idle();
        AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) custom.findViewById(R.id.tip_dollar_value)).setText("5");
        press(DialogInterface.BUTTON_POSITIVE);
        // The custom $5 replaces the 15% tip, so the receipt totals $35.00.
        assertEquals(new Money(5.0), Cart.getInstance().getTip());
        sign.findViewById(R.id.accept).performClick();

        String mail = emailReceipt(start(waitForStartedActivity()));
        assertTrue(mail, mail.contains("Tip $5.00") && mail.contains("Total $35.00") && mail.contains("Visa *1111"));
    }

    /**
     * A decline ends in a dialog; confirming it returns to payment selection and closes the
     * authorize screen.
     */
    @Test
    public void declinedKeyedCardOffersOtherPayment() {
        charge("10.00").findViewById(R.id.enter_card_manually).performClick();
        Activity card = start(nextStartedActivity());
        key(card, "4000000000000002", "1230", "123");
        card.findViewById(R.id.authorize).performClick();
        Activity auth = start(nextStartedActivity());
        assertEquals("Error: The card was declined.", waitForDialog());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PaymentSelectionActivity", name(nextStartedActivity()));
        assertTrue(auth.isFinishing());
    }

    /** Signs on the pad once the receipt drawer has slid away. */
    private void signOnPad(Activity sign) {
        // Giving the window focus and then running the main looper for two seconds lets the drawer
        // slide away before the pad is touched.
        sign.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View pad = sign.findViewById(R.id.signature);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 120}, {MotionEvent.ACTION_UP, 120}}) {
            // One stroke along y = 40 from x = 10 to x = 120, every event at the same time; down,
            // two moves and up make a mark that enables Accept.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 40, 0));
        }
    }

    @Test
    public void swipedSaleIsSignedForOnThePad() {
        Activity selection = charge("30.00");
        jack(true);
        assertTrue(screen(selection).contains("Insert or swipe card to take payment"));
        // simSwipeCard returns true when the simulated swipe is taken.
        assertTrue(EmvSwipeController.simSwipeCard(TRACK1, TRACK2, null));
        Activity auth = start(waitForStartedActivity());
        assertEquals("AuthorizeActivity", auth.getClass().getSimpleName());
        Activity sign = start(waitForStartedActivity());
        assertFalse("nothing signed yet", sign.findViewById(R.id.accept).isEnabled());
        signOnPad(sign);
        assertTrue(sign.findViewById(R.id.accept).isEnabled());
        // leaving the screen blanks the pad, so the customer signs again
        ((SignatureActivity) sign).onPause();
        ((SignatureActivity) sign).onResume();
        assertFalse(sign.findViewById(R.id.accept).isEnabled());
        signOnPad(sign);
        sign.findViewById(R.id.accept).performClick();

        Activity receipt = start(waitForStartedActivity());
        receipt.findViewById(R.id.no_receipt).performClick();
        Activity thanks = start(nextStartedActivity());
        assertTrue(screen(thanks).contains("Your payment has been processed: $30.00"));
        assertTrue("the sale is over", Cart.getInstance().isEmpty());
        thanks.findViewById(R.id.new_sale).performClick();
        // New sale goes back to the main screen.
        assertEquals("MainActivity", name(nextStartedActivity()));
    }

    /**
     * Cancelling after a swipe asks for confirmation, then shows the cancelled screen and clears
     * the sale from the cart.
     */
    @Test
    public void cancellingOnTheSignatureScreenVoidsTheSale() {
        charge("40.00");
        jack(true);
        EmvSwipeController.simSwipeCard(TRACK1, TRACK2, null);
        start(waitForStartedActivity());
        Activity sign = start(waitForStartedActivity());
        sign.findViewById(R.id.cancel_transaction).performClick();
        assertEquals("Cancel sale: Are you sure you want to cancel this sale?", dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        Activity cancelled = start(nextStartedActivity());
        assertTrue(screen(cancelled), screen(cancelled).contains("This sale was cancelled"));
        assertTrue(Cart.getInstance().isSaleCleared());
    }

    /**
     * The rule is checked directly on the cart: a $24.99 card sale needs no signature, the
     * merchant setting forces one, $25.00 needs one, and cash never does.
     */
    @Test
    public void signatureIsAskedFromTwentyFiveDollarsOrByTheMerchant() {
        signIn(OWNER, "secret12");
        Cart cart = Cart.getInstance();
        cart.addItem(new CartItem("", new Money(24.99), 1));
        cart.setCreditCardPayment(new CardTransaction("4111111111111111", "12/30", "123", "98109"));
        assertFalse(AppUtils.isSignatureRequired(null));
        Merchant.getInstance().getSalesRegisterDefaults().setSignatureRequired(true);
        assertTrue("the merchant asks on every card sale", AppUtils.isSignatureRequired(null));
        Merchant.getInstance().getSalesRegisterDefaults().setSignatureRequired(false);
        // With the merchant setting off again, raising the item to $25.00 alone makes a signature
        // required.
        cart.getItem(0).setPrice(new Money(25.0));
        assertTrue(AppUtils.isSignatureRequired(null));
        cart.setCashPayment(new CashPayment(new Money(25.0), new Money()));
        assertFalse("never for cash", AppUtils.isSignatureRequired(null));
    }

    /**
     * Reader state from the card reader manager, polled by the chip tests.
     */
    private static ReaderState readerState() {
        return CardReaderManager.getInstance(RuntimeEnvironment.getApplication()).getReaderState();
    }

    /** Plugs the reader in on the payment screen and inserts a chip card: the chip payment screen. */
    private Activity insert(String amount, String chip) {
        charge(amount);
        jack(true);
        EmvSwipeController.simInsertCard(chip);
        return start(nextStartedActivity());
    }

    @Test
    public void chipSaleIsApprovedWhenTheCardIsTakenOut() {
        // The chip screen lists its steps before approval; once the card has approved, removing it
        // finishes the sale to the receipt.
        Activity emv = insert("12.00", CHIP);
        assertTrue(screen(emv), screen(emv).contains("Total due is: $12.00\n  [text] Reading card\n  [text] Authorizing\n  [text] Finalizing\n  [text] Do not remove card"));
        waitFor(() -> readerState() == ReaderState.APPROVED_BY_CARD);
        assertTrue(screen(emv).contains("Remove your card now"));
        EmvSwipeController.simRemoveCard();
        String mail = emailReceipt(start(waitForStartedActivity()));
        assertTrue(mail, mail.contains("Receipt") && mail.contains("Total $12.00") && mail.contains("Visa *1111"));
    }

    @Test
    public void declinedChipCardGetsADeclinedReceipt() {
        // The same chip data with the card number swapped for the declining test number.
        Activity emv = insert("12.00", CHIP.replace("4111111111111111", "4000000000000002"));
        assertEquals("Card declined: The card was declined.", waitForDialog());
        press(DialogInterface.BUTTON_POSITIVE);     // Receipt options
        // After the decline dialog is confirmed, the reader has completed the cancel while the
        // card is still in.
        assertEquals(ReaderState.ONLINE_CANCEL_COMPLETE, readerState());
        assertTrue(screen(emv).contains("Remove your card now"));
        EmvSwipeController.simRemoveCard();
        Activity receipt = start(waitForStartedActivity());
        ((EditText) receipt.findViewById(R.id.email)).setText("buyer@mail.test");
        receipt.findViewById(R.id.send_email).performClick();
        assertEquals("after a decline the sale goes on", "PaymentSelectionActivity", name(waitForStartedActivity()));
        assertEquals("Your receipt has been sent", toast());
        ServerMerchant m = server.merchant(OWNER);
        // The declined receipt is the merchant's first e-mail and opens with the declined header.
        assertTrue(m.emails().get(0).body.startsWith("Owner\nDeclined "));
    }

    @Test
    public void chipCardTakenOutTooEarlyCancelsTheSale() {
        // Removing the card while the reader is still online cancels the sale.
        Activity emv = insert("12.00", CHIP);
        waitFor(() -> readerState() == ReaderState.ONLINE);
        EmvSwipeController.simRemoveCard();
        idle();
        assertEquals("Card removed too early: The card was removed before the payment was finished. The sale was cancelled.", dialog());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("PaymentSelectionActivity", name(nextStartedActivity()));
        assertTrue(emv.isFinishing());
    }

    @Test
    public void unreadableChipIsInsertedAgain() {
        Activity selection = charge("12.00");
        jack(true);
        EmvSwipeController.simInsertCard("5F2403301231");   // a chip that gives no card number
        Activity emv = start(nextStartedActivity());
        // The chip gives ICC_READ_FAILED and a prompt to insert again; removing the card closes
        // the chip screen.
        waitFor(() -> readerState() == ReaderState.ICC_READ_FAILED);
        assertEquals("Please insert the card again: The chip of this card could not be read.", dialog());
        EmvSwipeController.simRemoveCard();
        idle();
        assertTrue("back to the payment screen", emv.isFinishing());

        selection.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));   // back on the payment screen
        idle();
        // The second insert uses readable chip data and is approved.
        EmvSwipeController.simInsertCard(CHIP);
        start(nextStartedActivity());
        waitFor(() -> readerState() == ReaderState.APPROVED_BY_CARD);
    }

    /**
     * On a tablet the selection screen holds cash and keyed card together: the keyed form enables
     * Authorize, and a quick tender pays $9.00 cash on $8.00, leaving 9.00 - 8.00 = $1.00 change.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletShowsCashAndKeyedCardBesideTheCart() {
        Activity selection = charge("8.00");
        assertEquals("PaymentSelectionTabletActivity", selection.getClass().getSimpleName());
        assertTrue(screen(selection), screen(selection).contains("Accept $8.00 in cash"));
        key(selection, "4111111111111111", "1230", "123");
        assertTrue(selection.findViewById(R.id.authorize).isEnabled());
        selection.findViewById(R.id.quick_tender2).performClick();     // $9.00
        String mail = emailReceipt(start(waitForStartedActivity()));
        assertTrue(mail, mail.contains("Cash $9.00") && mail.contains("Change $1.00"));
    }
}
