/*
 * Checks the owner's reports. A password dialog gates them and can remember the password for a
 * chosen time, and each report page shows figures the server computes from the sales made. Each
 * test signs the owner in, records card or cash sales and opens the reports. It then reads a page
 * as text by switching the pager to it, settling until the server has answered, and describing the
 * page's view. Range dialogs and action-bar tabs change the period, and the server can backdate
 * earlier sales by a day to test comparisons with the previous period.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.amazon.localregister.android.dialog.PasswordDialog;
import com.amazon.localregister.server.ServerMerchant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** Reports (drawer, password, reports screen), computed by the server from the sales made. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends OwnerScreensTestBase {
    /**
     * One day in milliseconds (86,400,000), used to backdate sales.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void passwordGateOpensReportsAndRemembersThePassword() {
        signInOwner();
        PasswordDialog gate = showPasswordDialog("reports");
        ((EditText) gate.getDialog().findViewById(R.id.password)).setText("not-it-1");
        ((AlertDialog) gate.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> gate.getDialog().findViewById(R.id.password_error).isShown());
        assertTrue(describe(gate.getDialog().getWindow().getDecorView()).contains("That password is not correct"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Ticks remember and picks the second duration before the right password opens the
        // reports.
        gate.getDialog().findViewById(R.id.check_box).performClick();
        ((Spinner) gate.getDialog().findViewById(R.id.remember_me_spinner)).setSelection(1);
        idle();
        assertTrue(confirm(gate, PASSWORD) instanceof ReportsPhoneActivity);

        // Within the hour the gate lets the owner through without asking.
        showPasswordDialog("reports");
        // No dialog shows this time: the reports screen is started directly.
        assertEquals(ReportsPhoneActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rememberedPasswordLapsesAndCanBeForgotten() {
        signInOwner();
        PasswordDialog gate = showPasswordDialog("reports");
        gate.getDialog().findViewById(R.id.check_box).performClick();   // 5 minutes, the first choice
        idle();
        confirm(gate, PASSWORD);

        // Six minutes later the password is asked again.
        AppPreferences.getInstance(app).prefs.edit().putLong(PreferenceKey.RememberMeTimeStart.name(),
                System.currentTimeMillis() - 6 * 60 * 1000).commit();
        // The remember start was moved six minutes back, past the five-minute choice. So the
        // dialog shows again, with remember still ticked.
        PasswordDialog again = showPasswordDialog("reports");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(((CheckBox) again.getDialog().findViewById(R.id.check_box)).isChecked());

        // Unticking "remember" forgets it: the next time asks again too.
        again.getDialog().findViewById(R.id.check_box).performClick();
        confirm(again, PASSWORD);
        // The third request still shows the dialog rather than starting the reports.
        PasswordDialog third = showPasswordDialog("reports");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(third.getDialog().isShowing());
    }

    @Test
    public void eachPageShowsFiguresFromTheSales() {
        signInOwner();
        // $4.50 × 2 by card is $9.00, plus $3.00 in cash, making $12.00 over 2 sales, or $6.00
        // each.
        sellByCard("Coffee", "4.50", 2, true);
        sellForCash("Tea", "3.00", 1);
        ReportsPhoneActivity reports = (ReportsPhoneActivity) open("reports");

        String card = page(reports, 0);   // How is my business doing? This month
        assertTrue(card, card.contains("Total sales\n  [text] $12.00"));
        assertTrue(card, card.contains("Average sale size\n  [text] $6.00"));
        assertTrue(card, card.contains("Number of sales\n  [text] 2"));

        // The bottom line starts on last month (nothing sold); today has both sales.
        assertTrue(page(reports, 1).contains("Gross sales\n  [text] $0.00"));
        // Switching the bottom-line page to today brings both sales in.
        choose(reports, R.id.btn_report_granularity, "granularity_dialog", "Today");
        String bottom = page(reports, 1);
        assertTrue(bottom, bottom.contains("What's my bottom line? Today"));
        assertTrue(bottom, bottom.contains("Gross sales\n  [text] $12.00"));
        assertTrue(bottom, bottom.contains("1 card transaction\n  [text] $0.00"));
        assertTrue(bottom, bottom.contains("Processing fee\n  [text] $0.32"));   // 3.5% of a keyed $9.00
        // $12.00 less the $0.32 fee is $11.68.
        assertTrue(bottom, bottom.contains("Net proceeds\n  [text] $11.68"));

        String sales = page(reports, 2);   // this month against last month, by day
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(sales, sales.contains("Running total\n  [text] $12.00"));
        // The bar for today shows $12, labelled with a capitalised three-letter word, the day
        // number and its ordinal suffix.
        assertTrue(sales, sales.matches("(?s).*\\[text\\] [A-Z][a-z]{2} " + day + "(st|nd|rd|th)\n  \\[text\\] \\$12\n.*"));
        assertTrue(sales, sales.contains("Day of month"));

        String growth = page(reports, 3);   // today, by hour: the average sale of this hour
        assertTrue(growth, growth.contains("Are my transactions growing: Today"));
        // Both sales fall in this hour, so they average $6.
        assertTrue(growth, growth.contains("Average sale size at " + hourLabel() + "\n  [text] $6\n"));

        String busy = page(reports, 4);   // sales per hour of day, averaged over the last 7 days
        // Two sales at this hour over 7 days is 0.2857, shown as 0.29. Switching to sales amounts
        // gives $12 / 7 = $1.71.
        assertTrue(busy, busy.contains("Average number of sales at " + hourLabel() + "\n  [text] 0.29"));
        pageView(reports, 4).findViewById(R.id.sales).performClick();
        idle();
        assertTrue(page(reports, 4).contains("Average sales at " + hourLabel() + "\n  [text] $1.71"));

        // The item and category pages list sales per line: coffee $9.00 and tea $3.00, all without
        // a category.
        assertTrue(page(reports, 5).contains("Coffee\n  [text] $9.00\n  [text] Tea\n  [text] $3.00"));
        assertTrue(page(reports, 6).contains("No category\n  [text] $12.00"));
        assertTrue(page(reports, 7).contains("Report downloads: Today"));
    }

    @Test
    public void reportDownloadIsEmailedToTheOwner() {
        signInOwner();
        sellByCard("Coffee", "4.50", 2, true);
        Activity reports = open("reports");
        assertTrue(page(reports, 7).contains("[button] Select a report to download"));
        choose(reports, R.id.btn_report_granularity, "granularity_dialog", "Today");

        // Picks transaction history and balance activity, then sends, and the server records one
        // email per report.
        pageView(reports, 7).findViewById(R.id.btn_transaction_history).performClick();
        pageView(reports, 7).findViewById(R.id.btn_balance_activity).performClick();
        pageView(reports, 7).findViewById(R.id.btn_send_report).performClick();
        waitFor(() -> server.merchant(OWNER).emails().size() == 2);
        // Settling lets the reply reach the screen, which confirms with a toast.
        settle();
        assertTrue(toasts().contains("Your report was sent successfully"));
        String sent = server.merchant(OWNER).emails().toString();
        assertTrue(sent, sent.contains(OWNER + ": TRANSACTION_HISTORY report") && sent.contains(OWNER + ": BALANCE_ACTIVITY report"));
        for (ServerMerchant.Email report : server.merchant(OWNER).emails()) {
            // The transaction report ends with the $9.00 card sale. The balance report shows $9.00
            // less the $0.32 fee, $8.68, as both the amount and the balance.
            assertTrue(report.body, report.body.matches(report.subject.startsWith("TRANSACTION")
                    ? "(?s).*,CREDIT_CARD_PAYMENT,COMPLETED,Visa \\*1111,9.00,0.00,0.00,0.00,9.00\n"
                    : "(?s).*,Card sale less fee,[A-Z0-9]+,8.68,8.68\n"));   // less the fee; the balance
        }
        // After sending, the page asks for a report again.
        assertTrue(page(reports, 7).contains("[button] Select a report to download"));
    }

    @Test
    public void scoreCardComparesWithTheSameTimeOfThePreviousPeriod() {
        signInOwner();
        sellByCard("Cake", "20.00", 1, true);
        // The $20 cake sale moves a day back, so only the $5 tea sale is today's.
        server.merchant(OWNER).backdate(DAY);
        sellForCash("Tea", "5.00", 1);
        Activity reports = open("reports");
        choose(reports, R.id.btn_report_granularity, "granularity_dialog", "Today");

        String card = page(reports, 0);
        assertTrue(card, card.contains("How is my business doing? Today"));
        // $5.00 against $20.00 at this time yesterday is a 75% drop.
        assertTrue(card, card.contains("Total sales\n  [text] $5.00\n  [text] 75%\n  [text] Yesterday at this time\n"
                + "  [text] $20.00\n  [text] Total yesterday\n  [text] $20.00"));
        // There is one sale on each day, so the count shows no change.
        assertTrue(card, card.contains("Number of sales\n  [text] 1\n  [text] No change"));

        String sales = page(reports, 2);   // today and yesterday, by hour
        // Today's view draws two series, today and yesterday, each with its own running total.
        assertTrue(sales, sales.contains("[button] Today\n  [button] Yesterday"));
        assertTrue(sales, sales.contains("$5\n  [text] Running total\n  [text] $5.00"));
        assertTrue(sales, sales.contains("$20\n  [text] Running total\n  [text] $20.00"));
    }

    @Test
    public void datesAndWindowsChooseWhatIsCounted() {
        signInOwner();
        sellByCard("Cake", "20.00", 1, true);
        server.merchant(OWNER).backdate(DAY);
        sellForCash("Tea", "5.00", 1);
        Activity reports = open("reports");

        // Brings the bottom-line page forward before its range is chosen.
        pageView(reports, 1);
        choose(reports, R.id.btn_report_granularity, "granularity_dialog", "Yesterday");
        // Yesterday counts only the $20 cake sale.
        assertTrue(page(reports, 1).contains("Gross sales\n  [text] $20.00"));
        // A custom range (yesterday to today) applies to the itemized reports and the sales report;
        // the score card keeps its period.
        Calendar start = Calendar.getInstance();
        // The range from yesterday at midnight until now covers both sales, $20 + $5 = $25.
        start.add(Calendar.DATE, -1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        ((ReportsPhoneActivity) reports).onDatesSelected(start.getTime(), Calendar.getInstance().getTime());
        settle();
        assertTrue(page(reports, 1).contains("Gross sales\n  [text] $25.00"));
        assertTrue(page(reports, 0).contains("How is my business doing? This month"));
        String sales = page(reports, 2);   // one series, by hour
        // A custom range draws one series by hour, without the today and yesterday buttons.
        assertTrue(sales, sales.contains("Hour of day") && !sales.contains("[button]"));

        // The busy hours average over the chosen window: 2 sales at this hour over 14 days.
        pageView(reports, 4);
        choose(reports, R.id.btn_report_window_size, "range_dialog", "Last 14 days");
        // 2 / 14 = 0.1428, which is shown as 0.14.
        assertTrue(page(reports, 4).contains("Average number of sales at " + hourLabel() + "\n  [text] 0.14"));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void tabletPicksReportsAndRangesInTheActionBar() {
        signInOwner();
        sellByCard("Coffee", "4.50", 2, true);
        Activity reports = open("reports");
        assertTrue(reports instanceof ReportsTabletActivity);

        // On a tablet the report question is picked from the action bar's navigation list by its
        // ordinal.
        reports.getActionBar().setSelectedNavigationItem(ReportQuestion.WhatIsMyBottomLine.ordinal());
        idle();
        String bottom = page(reports, 1);
        // The default range counts nothing, and the today tab brings in the $9.00 card sale.
        assertTrue(bottom, bottom.contains("Gross sales\n  [text] $0.00"));
        ViewGroup tabs = shownToggle(reports.getWindow().getDecorView()).findViewById(R.id.tab_text_container);
        tabs.getChildAt(RecentDateRange.toIndex(RecentDateRange.Today, true)).performClick();
        bottom = page(reports, 1);
        assertTrue(bottom, bottom.contains("Gross sales\n  [text] $9.00"));
    }

    /** The range tabs the action bar shows. */
    private static View shownToggle(View v) {
        if (v instanceof com.amazon.localregister.android.view.ToggleActionView && v.isShown()) {
            return v;
        }
        // The instanceof check in the loop condition stops the walk at leaf views, and the first
        // shown toggle in pre-order wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownToggle(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes to a page and returns what it shows once the server answered. */
    private String page(Activity reports, int index) {
        // Switching first lets the page's fragment exist and ask for its data. Settling lets the
        // answer arrive, and the view is looked up again so the description shows what is on
        // screen now.
        pageView(reports, index);
        settle();
        return describe(pageView(reports, index));
    }

    private View pageView(Activity reports, int index) {
        ((BaseReportsActivity) reports).pager.setCurrentItem(index, false);
        idle();
        // This is the tag a FragmentPagerAdapter gives each page: "android:switcher:" plus the
        // pager id, a colon and the position.
        return reports.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    /** Taps a range button under the pages and picks a choice from the list it opens. */
    private void choose(Activity reports, int button, String dialogTag, String choice) {
        reports.findViewById(button).performClick();
        idle();
        // The range button shows its list as a dialog fragment under the given tag. Choices are
        // matched with equals against the adapter's entries.
        AlertDialog list = (AlertDialog) ((android.support.v4.app.DialogFragment) reports.getFragmentManager()
                .findFragmentByTag(dialogTag)).getDialog();
        ListAdapter items = list.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (choice.equals(items.getItem(i))) {
                shadowOf(list).clickOnItem(i);
                settle();
                return;
            }
        }
        // If no entry equals the choice, the test fails.
        throw new AssertionError("no " + choice);
    }

    /** The hour as the graphs label it ("9 AM"). */
    private static String hourLabel() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Midnight and noon map to 12: hour 0 is 12 AM, 12 is 12 PM and 15 is 3 PM.
        return (hour % 12 == 0 ? 12 : hour % 12) + (hour < 12 ? " AM" : " PM");
    }
}
