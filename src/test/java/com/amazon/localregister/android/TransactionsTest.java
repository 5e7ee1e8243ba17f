/*
 * Drives the transactions screens through Robolectric against sales made with the base class's
 * helpers. Each test signs in, records sales or refunds, opens the list and then checks its rows,
 * search, detail screens, receipt resending, the tablet split pane or the date filter. The private
 * helpers share one waiting pattern: act on a view, then wait until the list has an adapter and is
 * either empty or has its last item loaded, so assertions never read a list that is still filling.
 * The class-level qualifier gives a narrow, tall screen, and the tablet test overrides it with a
 * wide one.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.amazon.localregister.android.model.payment.PaymentResponse;
import com.amazon.localregister.android.view.AmazonCalendarView;
import com.amazon.localregister.server.ServerMerchant;

import java.util.Calendar;
import java.util.TimeZone;

/** Browsing and searching past sales and refunds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TransactionsTest extends SalesTestBase {

    @Test
    public void drawerOpensTheListOfSalesAndRefunds() {
        signIn(OWNER, PASSWORD);
        // A cash sale of 2 × $3.00 and 1 × $10.00 totals $16.00, the amount the full refund below
        // shows in brackets.
        PaymentResponse cash = sale(null, "Soap", "3.00", 2, "Towel", "10.00", 1);
        sale(VISA, "Lamp", "25.00", 1);
        refundAll(cash.getTransactionId());

        Activity screen = openTransactions();

        // Newest first, under one date header: the refund (in brackets), the card sale, the cash sale.
        String rows = rows(list(screen));
        // The date header adds no entry to the count: three transactions give three items, and the
        // regex shows the header as part of the first row's text.
        assertEquals(3, list(screen).getCount());
        // (?s) lets the leading .* run across the header's line break; *1111 is the last four
        // digits of VISA, and every row starts with an h:mm AM/PM time.
        assertTrue(rows, rows.matches("(?s)[A-Z]+DAY .*\\d:\\d\\d [AP]M \\(\\$16\\.00\\)\n\\d+:\\d\\d [AP]M \\*1111 \\$25\\.00\n"
                + "\\d+:\\d\\d [AP]M \\$16\\.00\n"));
    }

    @Test
    public void searchesByCardDigitsAndByTransactionId() {
        signIn(OWNER, PASSWORD);
        PaymentResponse cash = sale(null, "Soap", "3.00", 1);
        sale(VISA, "Lamp", "25.00", 1);
        // A second card gives the last-four search a row to tell apart from the VISA sale.
        sale("5555555555554444", "Rug", "40.00", 1);
        Activity screen = openTransactions();
        // Searching starts on the card's last four digits.
        SearchView search = openSearch(screen);
        // search returns only after the filtered list has loaded, so rows reads the result and not
        // the unfiltered list.
        search(screen, search, "4444");
        // Removing everything up to the time's "M " and trimming the trailing newline leaves only
        // the card digits and amount of the single matching row.
        assertEquals("*4444 $40.00", rows(list(screen)).replaceAll("^.*M ", "").trim());

        // The spinner's second entry searches by transaction id; lower case is taken as upper case.
        find(screen.getWindow().getDecorView(), Spinner.class).setSelection(1);
        // Runs pending main-thread work so the new search mode is in place before the next query
        // is submitted.
        idle();
        search(screen, search, cash.getConsumerTransactionId().toLowerCase());
        assertEquals("$3.00", rows(list(screen)).replaceAll("^.*M ", "").trim());
    }

    @Test
    public void invalidSearchShowsWhatToEnter() {
        signIn(OWNER, PASSWORD);
        Activity screen = openTransactions();
        SearchView search = openSearch(screen);

        // "12a4" contains a letter, so instead of searching, a dialog explains what to enter for
        // the last four digits.
        search.setQuery("12a4", true);
        idle();
        assertEquals(app.getString(R.string.search_transaction_wrong_last_4_message), dialogMessage());

        find(screen.getWindow().getDecorView(), Spinner.class).setSelection(1);
        idle();
        // In transaction-id mode this string is refused with the receipt-id message rather than
        // searched for.
        search.setQuery("ABC123456789", true);
        idle();
        assertEquals(app.getString(R.string.search_transaction_wrong_receipt_id_message), dialogMessage());
    }

    @Test
    public void opensARefundAndItsOriginalSale() {
        signIn(OWNER, PASSWORD);
        PaymentResponse cash = sale(null, "Soap", "3.00", 2, "Towel", "10.00", 1);
        refundAll(cash.getTransactionId());
        Activity screen = openTransactions();

        // The newest row is the refund: what was refunded, and a link to the sale.
        Activity refund = openRow(screen, 0);
        String shown = describe(content(refund));
        // Refunded amounts are shown in brackets: Soap, 2 × $3.00, appears as ($6.00).
        assertTrue(shown, shown.contains("Total refund: $16.00") && shown.contains(app.getString(R.string.refund_items_capital))
                && shown.contains("Soap") && shown.contains("($6.00)") && shown.contains("Towel") && shown.contains("($10.00)"));

        // The link loads the sale into the same activity, so the waits below read the refund
        // activity's content and not a newly started one.
        refund.findViewById(R.id.original_transaction).performClick();
        waitFor(() -> describe(content(refund)).contains(cash.getConsumerTransactionId()));
        // Both texts are awaited before the totals are read, so the single snapshot below holds
        // the fully loaded sale.
        waitFor(() -> describe(content(refund)).contains("Refunded in full"));
        shown = describe(content(refund));
        assertTrue(shown, shown.contains("Total: $16.00") && shown.contains("Refund: $16.00"));
        // Nothing is left to refund; the sale's refund opens again from its list of refunds.
        assertFalse(refund.findViewById(R.id.refund_button).isShown());
        ((ViewGroup) refund.findViewById(R.id.prior_refunds_container)).getChildAt(0).performClick();
        // Clicking the first entry of the sale's refund list brings the refund view back into the
        // same activity.
        waitFor(() -> describe(content(refund)).contains("Total refund: $16.00"));
    }

    @Test
    public void resendsTheReceiptOfASale() {
        signIn(OWNER, PASSWORD);
        PaymentResponse card = sale(VISA, "Lamp", "25.00", 1);
        // There is only one sale, so row 0 is the card sale.
        Activity detail = openRow(openTransactions(), 0);
        waitFor(() -> describe(content(detail)).contains(card.getConsumerTransactionId()));

        detail.findViewById(R.id.resend).performClick();
        // The test runner does not launch started activities by itself, so the intent is read and
        // the activity is started by hand.
        Intent next = nextStartedActivity();
        assertEquals(ReceiptOptionsActivity.class.getName(), next.getComponent().getClassName());
        Activity receipt = start(next);
        // Waits for the send button to be enabled before filling in the address.
        waitFor(() -> receipt.findViewById(R.id.send_email).isEnabled());
        ((EditText) receipt.findViewById(R.id.email)).setText("buyer@example.test");
        receipt.findViewById(R.id.send_email).performClick();

        assertEquals(ThankyouActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // The simulated server keeps each merchant's outgoing emails; the receipt is the first one
        // sent.
        ServerMerchant.Email sent = server.merchant(OWNER).emails().get(0);
        assertEquals("buyer@example.test", sent.to);
        assertTrue(sent.body, sent.body.contains(card.getConsumerTransactionId()) && sent.body.contains("Lamp"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void tabletShowsTheDetailBesideTheList() {
        signIn(OWNER, PASSWORD);
        sale(null, "Soap", "3.00", 1);
        PaymentResponse card = sale(VISA, "Lamp", "25.00", 1);
        Activity screen = openTransactions();
        // The wide qualifier makes openTransactions produce the tablet activity, which holds the
        // list and a detail pane.
        assertTrue(screen instanceof TransactionsTabletActivity);
        View pane = screen.findViewById(R.id.transaction_detail_frame);
        assertTrue(describe(pane).contains(app.getString(R.string.transaction_choose_one)));

        // Row 0 is the newest transaction, the card sale, so the pane should fill with Lamp.
        list(screen).performItemClick(list(screen).getChildAt(0), 0, 0);
        waitFor(() -> describe(pane).contains("Lamp"));
        assertTrue(describe(pane).contains(card.getConsumerTransactionId()));
        // The list stays on screen beside the filled pane.
        assertTrue(list(screen).isShown());
    }

    @Test
    public void filtersByDateRange() {
        // The device keeps the shop's time zone, so its "today" is the shop's.
        TimeZone deviceZone = TimeZone.getDefault();
        // The default zone is process-wide, so the finally block restores it to keep it from
        // leaking into later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        try {
            signIn(OWNER, PASSWORD);
            sale(null, "Soap", "3.00", 1);
            Activity screen = openTransactions();
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            // Calendar arithmetic rolls across month ends: the 1st minus one day becomes the
            // previous month's last day.
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            // Nothing was sold yesterday.
            pickDates(screen, actionButton(screen, R.id.search_by_date), yesterday);
            assertEquals(0, list(screen).getCount());
            assertTrue(screen.findViewById(R.id.empty).isShown());

            // The date bar's start date opens the picker again; yesterday to today holds the sale.
            pickDates(screen, screen.findViewById(R.id.select_start_date), today);
            assertEquals("$3.00", rows(list(screen)).replaceAll("^.*M ", "").trim());
        } finally {
            TimeZone.setDefault(deviceZone);
        }
    }

    /** Opens the date picker and taps a day twice (start, then end of the range), then Apply. */
    private void pickDates(Activity screen, View opener, Calendar day) {
        opener.performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The weeks are rows of the calendar's list view, and dayCell searches their day cells.
        ListView weeks = ((AmazonCalendarView) picker.findViewById(R.id.calendar)).listView;
        // Cells are matched by the day number they show, so only DAY_OF_MONTH is needed.
        String date = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
        dayCell(weeks, date).performClick();
        dayCell(weeks, date).performClick();
        picker.findViewById(R.id.accept).performClick();
        // This is the same loaded-list condition as in search: there is an adapter, and the list
        // is either empty or its last item is available.
        waitFor(() -> list(screen) != null && list(screen).getAdapter() != null
                && (list(screen).getCount() == 0 || list(screen).getItemAtPosition(list(screen).getCount() - 1) != null));
    }

    /** The last shown day of the calendar with this number (the calendar ends today). */
    private static View dayCell(ListView weeks, String date) {
        // Stays null when no visible cell carries the number.
        View cell = null;
        for (int i = 0; i < weeks.getChildCount(); i++) {
            ViewGroup days = (ViewGroup) weeks.getChildAt(i).findViewById(R.id.days);
            for (int d = 0; d < days.getChildCount(); d++) {
                TextView day = (TextView) days.getChildAt(d);
                // A later match overwrites an earlier one, so the last visible cell wins. Because
                // the calendar ends today, a number like 31 selects the most recent 31st rather
                // than one from an earlier month. Hidden cells are skipped.
                cell = day.isShown() && day.getText().toString().equals(date) ? day : cell;
            }
        }
        return cell;
    }

    /** Taps a row of the list and waits for its detail screen to load. */
    private Activity openRow(Activity screen, int row) {
        // The click starts the detail activity, and the helper starts it itself from the next
        // started intent.
        list(screen).performItemClick(list(screen).getChildAt(row), row, row);
        Activity detail = start(nextStartedActivity());
        // The detail counts as loaded once its item list has an adapter.
        waitFor(() -> detail.findViewById(R.id.item_list) != null
                && ((ListView) detail.findViewById(R.id.item_list)).getAdapter() != null);
        return detail;
    }

    private static View content(Activity screen) {
        // android.R.id.content is the root of the activity's own layout, so describe reads
        // everything it shows.
        return screen.findViewById(android.R.id.content);
    }

    /** Taps the action bar's search button, which opens the search field. */
    private SearchView openSearch(Activity screen) {
        // The menu item is fetched first because the SearchView is its action view, which is
        // returned once the click has expanded it.
        MenuItem item = actionItem(screen, R.id.search);
        actionButton(screen, R.id.search).performClick();
        idle();
        return (SearchView) item.getActionView();
    }

    private void search(Activity screen, SearchView search, String query) {
        // Passing true submits the query, as if the user had pressed search.
        search.setQuery(query, true);
        waitFor(() -> list(screen) != null && list(screen).getAdapter() != null
                && (list(screen).getCount() == 0 || list(screen).getItemAtPosition(list(screen).getCount() - 1) != null));
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts that the latest dialog is still up, then reads the standard alert message view.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
