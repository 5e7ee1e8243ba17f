package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.amazon.localregister.android.model.payment.PaymentResponse;

/** Browsing and searching past sales and refunds (issue 8). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class TransactionsTest extends SalesTestBase {

    @Test
    public void drawerOpensTheListOfSalesAndRefunds() {
        signIn(OWNER, PASSWORD);
        PaymentResponse cash = sale(null, "Soap", "3.00", 2, "Towel", "10.00", 1);
        sale(VISA, "Lamp", "25.00", 1);
        refundAll(cash.getTransactionId());

        Activity screen = openTransactions();

        // Newest first, under one date header: the refund (in brackets), the card sale, the cash sale.
        String rows = rows(list(screen));
        assertEquals(3, list(screen).getCount());
        assertTrue(rows, rows.matches("(?s)[A-Z]+DAY .*\\d:\\d\\d [AP]M \\(\\$16\\.00\\)\n\\d+:\\d\\d [AP]M \\*1111 \\$25\\.00\n"
                + "\\d+:\\d\\d [AP]M \\$16\\.00\n"));
    }

    @Test
    public void searchesByCardDigitsAndByTransactionId() {
        signIn(OWNER, PASSWORD);
        PaymentResponse cash = sale(null, "Soap", "3.00", 1);
        sale(VISA, "Lamp", "25.00", 1);
        sale("5555555555554444", "Rug", "40.00", 1);
        Activity screen = openTransactions();
        // Searching starts on the card's last four digits.
        SearchView search = openSearch(screen);
        search(screen, search, "4444");
        assertEquals("*4444 $40.00", rows(list(screen)).replaceAll("^.*M ", "").trim());

        // The spinner's second entry searches by transaction id; lower case is taken as upper case.
        find(screen.getWindow().getDecorView(), Spinner.class).setSelection(1);
        idle();
        search(screen, search, cash.getConsumerTransactionId().toLowerCase());
        assertEquals("$3.00", rows(list(screen)).replaceAll("^.*M ", "").trim());
    }

    @Test
    public void invalidSearchShowsWhatToEnter() {
        signIn(OWNER, PASSWORD);
        Activity screen = openTransactions();
        SearchView search = openSearch(screen);

        search.setQuery("12a4", true);
        idle();
        assertEquals(app.getString(R.string.search_transaction_wrong_last_4_message), dialogMessage());

        find(screen.getWindow().getDecorView(), Spinner.class).setSelection(1);
        idle();
        search.setQuery("ABC123456789", true);
        idle();
        assertEquals(app.getString(R.string.search_transaction_wrong_receipt_id_message), dialogMessage());
    }

    /** Taps the action bar's search button, which opens the search field. */
    private SearchView openSearch(Activity screen) {
        MenuItem item = actionItem(screen, R.id.search);
        actionButton(screen, R.id.search).performClick();
        idle();
        return (SearchView) item.getActionView();
    }

    private void search(Activity screen, SearchView search, String query) {
        search.setQuery(query, true);
        waitFor(() -> list(screen) != null && list(screen).getAdapter() != null
                && (list(screen).getCount() == 0 || list(screen).getItemAtPosition(list(screen).getCount() - 1) != null));
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
