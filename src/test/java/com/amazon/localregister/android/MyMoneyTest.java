/*
 * Drives the owner's money screens end to end against the test server. Each test signs the owner
 * in, seeds bank accounts or sales on the server, opens My Money through the drawer's password
 * dialog, and reads back what the screens, dialogs and toasts show. Sales go through the app's own
 * keyed-card and cash requests, so every balance follows from the card fee: a $20.00 keyed sale
 * leaves 20.00 - 0.70 = $19.30. Server answers arrive asynchronously, so checks wait with settle
 * or waitFor before reading views. Helpers at the end open the deposit dialog, fill the bank form,
 * enter micro-deposits and read account ids and error dialogs.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.mymoney.MyMoneyModel;
import com.amazon.localregister.android.request.liability.CreateTransferRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** My Money (drawer, password, dashboard): the balance, bank accounts and deposits the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class MyMoneyTest extends OwnerScreensTestBase {
    /**
     * Nine digits that the server accepts as a real bank, unlike 123456789, which passes the
     * form's length check but is refused by the server in bankAccountFormChecksTheNumbers.
     */
    private static final String ROUTING = "021000021";
    /**
     * Nine digits, inside the 4-to-17-digit range the form accepts; its last four, 6789, are what
     * the screens show after "ending in" and "*".
     */
    private static final String ACCOUNT = "123456789";

    /**
     * With no bank account on file the dashboard does not stay: it finishes and hands on to the
     * splash screen. The balance there counts only the card sale, $20.00 less $0.70 = $19.30; the
     * $5.00 cash sale adds nothing to it.
     */
    @Test
    public void withoutABankAccountMyMoneyOpensTheLinkScreen() {
        signInOwner();
        sellByCard("Cake", "20.00", 1, true);   // $20.00 less the 3.5% keyed fee
        sellForCash("Tea", "5.00", 1);          // cash stays in the drawer
        Activity dashboard = open("mymoney");
        Intent next = waitForStartedActivity();
        assertEquals(MyMoneySplashActivity.class.getName(), next.getComponent().getClassName());
        // Finishing proves the dashboard closed itself rather than staying under the splash
        // screen.
        assertTrue(dashboard.isFinishing());

        Activity splash = start(next);
        // The balance is filled in after the splash starts, so the test waits for the amount
        // before checking its label.
        waitFor(() -> shown(splash).contains("$19.30"));
        assertTrue(shown(splash).contains("Your balance\n  [text] $19.30"));
        assertTrue(shown(splash).contains("[button] Link bank account"));
    }

    /**
     * With one verified account on file the dashboard itself shows the balance, the count of
     * accounts, recurring deposits off and an empty history.
     */
    @Test
    public void dashboardShowsBalanceBankAccountsAndDeposits() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        sellByCard("Cake", "20.00", 1, true);
        Activity dashboard = open("mymoney");
        // settle waits until no request is under way, so balance, accounts and deposits have all
        // arrived before the screen is read.
        settle();
        String shown = shown(dashboard);
        assertTrue(shown, shown.contains("Your balance\n  [text] $19.30"));
        assertTrue(shown, shown.contains("Accounts on file\n  [text] 1"));
        assertTrue(shown, shown.contains("Edit deposits\n  [button] Recurring deposits off"));
        assertTrue(shown, shown.contains("Deposit history\n  [text] No deposits yet."));
    }

    /**
     * Links an account from the splash screen, then verifies it with the two micro-deposit amounts
     * the server recorded for it.
     */
    @Test
    public void ownerLinksAndVerifiesABankAccount() {
        signInOwner();
        Activity splash = start(openAndWaitForNext());
        splash.findViewById(R.id.link_bank_account_button).performClick();
        idle();
        View form = dialog(splash, "mymoney_bank_accounts_dialog");
        fillBankAccount(form, ROUTING, ACCOUNT, ACCOUNT);
        form.findViewById(R.id.next).performClick();
        // The "view my bank accounts" button appears in the form only once the link has been
        // accepted, so its presence marks the request as done.
        waitFor(() -> form.findViewById(R.id.view_my_bank_accounts_button) != null);
        assertTrue(describe(form).contains("You have 15 days to verify this bank account. Until then, deposits"
                + " to it are limited to $500.00."));

        form.findViewById(R.id.view_my_bank_accounts_button).performClick();
        Activity dashboard = start(waitForStartedActivity());
        settle();
        assertTrue(shown(dashboard).contains("Your bank needs to be verified: 6789"));
        View accounts = dialog(dashboard, "mymoney_bank_accounts_dialog");
        assertTrue(describe(accounts).contains("Pat Owner\n  [text] ending in 6789\n  [text] Verification pending"));

        // Amounts are read in cents from the server's record for the account id the app's model
        // holds.
        int[] cents = server.merchant(OWNER).microDeposits(accountId());
        // enterDeposits writes each amount as 0.NN, so 7 cents becomes 0.07.
        enterDeposits(accounts, cents[1], cents[0]);   // in any order
        // Success comes as a toast; the list is read again only after settle lets the follow-up
        // requests finish.
        waitFor(() -> toasts().contains("Your bank account is verified and ready to use."));
        settle();
        assertTrue(describe(accounts).contains("ending in 6789\n  [text] Verified"));
    }

    /**
     * The link form is submitted, then the splash is paused, saved and stopped before the answer
     * arrives. settle lets the answer come in while the activity is stopped, and after restart and
     * resume the form shows the success text, so the result survives the time in the background.
     */
    @Test
    public void linkingGoesOnWhileTheOwnerIsAway() {
        signInOwner();
        // A controller is used instead of start so the test can drive the activity's lifecycle
        // steps one by one.
        ActivityController<MyMoneySplashActivity> life =
                Robolectric.buildActivity(MyMoneySplashActivity.class, openAndWaitForNext()).setup();
        Activity splash = life.get();
        splash.findViewById(R.id.link_bank_account_button).performClick();
        idle();
        View form = dialog(splash, "mymoney_bank_accounts_dialog");
        fillBankAccount(form, ROUTING, ACCOUNT, ACCOUNT);
        form.findViewById(R.id.next).performClick();
        life.pause().saveInstanceState(new Bundle()).stop();   // the owner leaves the app
        settle();
        life.restart().resume();
        idle();
        assertTrue(describe(form).contains("You have 15 days to verify this bank account."));
    }

    /**
     * Next stays disabled for each entry the form itself rejects; only entries that pass those
     * checks reach the server, whose refusals show in an error dialog.
     */
    @Test
    public void bankAccountFormChecksTheNumbers() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        Activity dashboard = open("mymoney");
        settle();
        dashboard.findViewById(R.id.bank_accounts_button).performClick();
        idle();
        View accounts = dialog(dashboard, "mymoney_bank_accounts_dialog");
        accounts.findViewById(R.id.add_bank_account_button).performClick();
        idle();
        // The add form is a child fragment of the accounts dialog fragment, so it is found through
        // that fragment's child manager, not the activity's.
        View form = dialogFragment(dashboard, "mymoney_bank_accounts_dialog").getChildFragmentManager()
                .findFragmentByTag("add_bank_accounts_fragment").getView();
        View next = form.findViewById(R.id.next);

        fillBankAccount(form, "0210000", ACCOUNT, ACCOUNT);   // a routing number has 9 digits
        assertFalse(next.isEnabled());
        // The re-entered number ends in 0 instead of 9, so the two account numbers differ.
        fillBankAccount(form, ROUTING, ACCOUNT, "123456780");
        assertFalse(next.isEnabled());
        fillBankAccount(form, ROUTING, "123", "123");         // an account number has 4 to 17 digits
        assertFalse(next.isEnabled());

        fillBankAccount(form, "123456789", ACCOUNT, ACCOUNT);   // 9 digits, but no bank has it
        assertTrue(next.isEnabled());
        // Local checks pass and Next is enabled, but the server refuses the unknown routing
        // number.
        next.performClick();
        waitFor(() -> errorShown(dashboard).contains("Check the routing and account numbers."));

        fillBankAccount(form, ROUTING, ACCOUNT, ACCOUNT);       // the account linked already
        next.performClick();
        waitFor(() -> errorShown(dashboard).contains("This bank account has already been added and verified"));
        // The duplicate is refused, so the model still counts only the one account added at the
        // start.
        assertEquals(1, MyMoneyModel.getInstance().countActiveBankAccounts());
    }

    /**
     * Starts verification of an unverified account, checks the amount box's key handling, then
     * enters wrong amounts three times: each miss lowers the tries left, and the third ends
     * verification and hides the verify button.
     */
    @Test
    public void microDepositsMustMatchWithinThreeTries() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, false);
        Activity dashboard = open("mymoney");
        settle();
        dashboard.findViewById(R.id.bank_accounts_button).performClick();
        idle();
        View accounts = dialog(dashboard, "mymoney_bank_accounts_dialog");
        assertTrue(describe(accounts).contains("Unverified"));
        accounts.findViewById(R.id.initiate_micro_deposit).performClick();
        // Starting micro-deposits moves the account to pending with three tries.
        waitFor(() -> describe(accounts).contains("3 attempts remaining"));
        assertTrue(describe(accounts).contains("Verification pending"));
        // a second point is ignored: 5, point, point is $5.00
        EditText first = (EditText) accounts.findViewById(R.id.deposit_amount_1);
        // Keys go to onKeyDown directly, so the box's own key handling, not setText, builds the
        // amount.
        for (int key : new int[] {KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_NUMPAD_DOT, KeyEvent.KEYCODE_NUMPAD_DOT}) {
            first.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        assertEquals("$5.00", first.getText().toString());

        int[] cents = server.merchant(OWNER).microDeposits(accountId());
        // cents[1] % 99 + 1 turns n cents into n + 1 for 1 to 98 and 99 into 1, so for any amount
        // of 1 to 99 cents the second value never matches; for example 32 becomes 33.
        enterDeposits(accounts, cents[0], cents[1] % 99 + 1);
        waitFor(() -> describe(accounts).contains("2 attempts remaining"));
        assertTrue(toasts().contains("Those amounts do not match the deposits. Try again."));
        enterDeposits(accounts, cents[0], cents[1] % 99 + 1);
        waitFor(() -> describe(accounts).contains("1 attempt remaining"));
        enterDeposits(accounts, cents[0], cents[1] % 99 + 1);
        // The third miss leaves no tries and the account fails verification.
        waitFor(() -> describe(accounts).contains("Verification failed"));
        assertTrue(describe(accounts).contains("Your bank account cannot be verified"));
        assertFalse(accounts.findViewById(R.id.verify_bank_account_button).isShown());
    }

    /**
     * Turns recurring deposits on, picks weekly on Monday in the frequency dialog and saves; the
     * dashboard then names the coming Monday as the next deposit date.
     */
    @Test
    public void depositSettingsScheduleWeeklyDeposits() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        Activity dashboard = open("mymoney");
        settle();
        dashboard.findViewById(R.id.recurring_bank_deposits_button).performClick();
        settle();
        View settings = dialog(dashboard, "mymoney_deposit_settings_dialog");
        // For this account, added on the server as verified, recurring deposits start off.
        assertFalse(((Switch) settings.findViewById(R.id.automatic_deposits_switch)).isChecked());

        ((Switch) settings.findViewById(R.id.automatic_deposits_switch)).setChecked(true);
        settings.findViewById(R.id.deposit_frequency).performClick();
        idle();
        // The frequency picker is its own dialog fragment on top of the settings dialog.
        android.support.v4.app.DialogFragment frequency = dialogFragment(dashboard, "deposit_frequency_dialog");
        frequency.getDialog().findViewById(R.id.weekly_deposit_radio_button).performClick();
        ((Spinner) frequency.getDialog().findViewById(R.id.frequency_dropdown)).setSelection(1);   // Monday
        ((AlertDialog) frequency.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The target account is shown as "Bank " + routing number + " *" + the last four digits of
        // the account number.
        assertTrue(describe(settings).contains("Weekly deposits on: Monday\n  [text] Deposit to\n  [text] Bank "
                + ROUTING + " *6789"));

        settings.findViewById(R.id.accept).performClick();
        settle();
        // Calendar uses the default time zone, which the base class sets to the shop's zone for
        // each test. The loop starts at tomorrow and steps a day at a time until Monday, so on a
        // Monday the expected date is seven days away, never today.
        Calendar monday = Calendar.getInstance();
        do {
            monday.add(Calendar.DATE, 1);
        } while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
        String shown = shown(dashboard);
        assertTrue(shown, shown.contains("[button] Weekly deposits to *6789\n  [text] Next deposit on: "
                + new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(monday.getTime())));
        // Accepting closes the settings dialog, so its fragment is gone.
        assertTrue(dialogFragment(dashboard, "mymoney_deposit_settings_dialog") == null);
    }

    /**
     * Deposits $10 of the $19.30 available; the balance drops to 19.30 - 10.00 = $9.30 and the
     * history lists the deposit as in progress.
     */
    @Test
    public void oneTimeDepositMovesAvailableFundsToTheBank() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        sellByCard("Cake", "20.00", 1, true);
        Activity dashboard = open("mymoney");
        View deposit = openOneTimeDeposit(dashboard);
        assertTrue(describe(deposit).contains("Available funds\n  [text] $19.30"));
        // The full available amount is the amount box's hint until something is typed.
        assertEquals("$19.30", ((EditText) deposit.findViewById(R.id.deposit_amount)).getHint().toString());

        ((EditText) deposit.findViewById(R.id.deposit_amount)).setText("10");
        deposit.findViewById(R.id.deposit).performClick();
        waitFor(() -> toasts().contains("Your one time deposit has been initiated"));
        settle();
        String shown = shown(dashboard);
        assertTrue(shown, shown.contains("Your balance\n  [text] $9.30"));
        assertTrue(shown, shown.contains("Bank " + ROUTING + "\n  [text] *6789\n  [text] In progress"));
    }

    /**
     * A one-time deposit must be at least $1.00 and at most the available funds, unless what is
     * left is under $1.00, when only the whole balance may go.
     */
    @Test
    public void oneTimeDepositsAreAtLeastADollarOrTheWholeBalance() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        sellByCard("Cake", "20.00", 1, true);
        Activity dashboard = open("mymoney");
        View deposit = openOneTimeDeposit(dashboard);
        EditText amount = (EditText) deposit.findViewById(R.id.deposit_amount);
        // $0.50 is under the $1.00 minimum.
        amount.setText("0.50");
        assertFalse(deposit.findViewById(R.id.deposit).isEnabled());
        // $19.31 is a cent over the $19.30 available.
        amount.setText("19.31");
        assertFalse(deposit.findViewById(R.id.deposit).isEnabled());
        // $19.25 is allowed and leaves 19.30 - 19.25 = $0.05.
        amount.setText("19.25");
        deposit.findViewById(R.id.deposit).performClick();
        waitFor(() -> toasts().contains("Your one time deposit has been initiated"));

        // $0.05 is left: only all of it can go.
        server.merchant(OWNER).settleTransfers();
        // After the server settles the $19.25 transfer, the dialog is reopened and offers the
        // remaining $0.05 as a fixed amount with no amount box.
        deposit = openOneTimeDeposit(dashboard);
        assertTrue(describe(deposit).contains("Deposit amount: $0.05"));
        assertTrue(describe(deposit).contains("If your balance is less than $1.00, the whole balance is deposited."));
        assertFalse(deposit.findViewById(R.id.deposit_amount).isShown());
        deposit.findViewById(R.id.deposit).performClick();
        settle();
        // Depositing the $0.05 empties the balance.
        assertTrue(shown(dashboard).contains("Your balance\n  [text] $0.00"));
    }

    /**
     * The unsigned $30.00 sale nets 30.00 - 1.05 = $28.95, held as reserves; the signed $600.00
     * sale nets 600.00 - 21.00 = $579.00, all of it available; the balance is their sum, $607.95.
     * A pending account then refuses $550, takes $500, and refuses another deposit while that one
     * is in progress.
     */
    @Test
    public void transfersWaitForSignaturesAndUnverifiedAccountsAreCapped() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, false);
        sellByCard("Cake", "30.00", 1, false);   // not signed yet: held in reserve
        sellByCard("Bike", "600.00", 1, true);
        Activity dashboard = open("mymoney");
        settle();
        String shown = shown(dashboard);
        assertTrue(shown, shown.contains("Available funds\n  [text] $579.00\n  [text] Account balance\n  [text] $607.95"
                + "\n  [text] Reserves\n  [text] $28.95"));

        dashboard.findViewById(R.id.bank_accounts_button).performClick();
        idle();
        View accounts = dialog(dashboard, "mymoney_bank_accounts_dialog");
        // Micro-deposits are started and the accounts dialog is closed, leaving the account
        // awaiting verification.
        accounts.findViewById(R.id.initiate_micro_deposit).performClick();
        settle();
        accounts.findViewById(R.id.cancel).performClick();
        idle();

        // An account waiting for its verification takes deposits up to $500.00.
        View deposit = openOneTimeDeposit(dashboard);
        ((EditText) deposit.findViewById(R.id.deposit_amount)).setText("550");
        deposit.findViewById(R.id.deposit).performClick();
        waitFor(() -> errorShown(dashboard).contains("You have reached this limit: $500.00"));
        ((EditText) deposit.findViewById(R.id.deposit_amount)).setText("500");
        // Exactly $500.00 is allowed, so the cap includes its own amount.
        deposit.findViewById(R.id.deposit).performClick();
        waitFor(() -> toasts().contains("Your one time deposit has been initiated"));

        // One deposit at a time.
        deposit = openOneTimeDeposit(dashboard);
        ((EditText) deposit.findViewById(R.id.deposit_amount)).setText("5");
        deposit.findViewById(R.id.deposit).performClick();
        waitFor(() -> errorShown(dashboard).contains("You have a deposit in progress"));
    }

    /**
     * Five $20.00 keyed sales net 5 × $19.30 = $96.50, enough for twelve transfers of $1 to $12,
     * $78.00 in all. Each transfer is settled before the next, since a second deposit is refused
     * while one is in progress.
     */
    @Test
    public void depositHistoryPagesThroughAllDeposits() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        sellByCard("Cake", "20.00", 5, true);   // $96.50 to deposit
        String account = accountIdOnServer();
        for (int i = 1; i <= 12; i++) {
            Money amount = new Money(new BigDecimal(i + ".00"));
            // Transfers are made through the app's own request on the register, and send waits for
            // each answer.
            send(l -> new CreateTransferRequest(drawer, account, amount, l).start());
            server.merchant(OWNER).settleTransfers();
        }
        Activity dashboard = open("mymoney");
        settle();
        String shown = shown(dashboard);   // the latest two
        // The dashboard lists only the two newest deposits, $12.00 then $11.00, followed by the
        // link to the full history.
        assertTrue(shown, shown.contains("*6789\n  [text] $12.00\n  [text] "));
        assertTrue(shown, shown.contains("*6789\n  [text] $11.00\n  [button] View all deposits"));

        dashboard.findViewById(R.id.deposit_all_activity).performClick();
        Activity history = start(waitForStartedActivity());
        assertTrue(history instanceof DepositHistoryActivity);
        ListView list = (ListView) history.findViewById(R.id.deposit_history_list);
        waitFor(() -> list.getAdapter().getCount() == 11);   // a page of ten, and the row that loads more
        // Selecting row 10, the row that loads more, fetches the next page: the two remaining
        // deposits replace that row, giving 10 + 2 = 12 rows.
        list.setSelection(10);
        waitFor(() -> list.getAdapter().getCount() == 12);
        for (int i = 0; i < 12; i++) {   // newest first
            assertEquals("$" + (12 - i) + ".00", ((com.amazon.localregister.android.model.mymoney.DepositHistory)
                    list.getAdapter().getItem(i)).getAmount().toCurrencyString());
        }
    }

    /**
     * On a large screen the dashboard is the tablet activity and shows the deposit history beside
     * it.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void tabletShowsTheDepositHistoryBesideTheDashboard() {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        sellByCard("Cake", "20.00", 1, true);
        // The $7.00 transfer is not settled, so the balance is 19.30 - 7.00 = $12.30 and the
        // history shows it in progress.
        send(l -> new CreateTransferRequest(drawer, accountIdOnServer(), new Money(new BigDecimal("7.00")), l).start());
        Activity dashboard = open("mymoney");
        assertTrue(dashboard instanceof MyMoneyTabletActivity);
        settle();
        String shown = shown(dashboard);
        assertTrue(shown, shown.contains("Your balance\n  [text] $12.30"));
        assertTrue(shown, shown.contains("Deposit history\n  [text] "));
        assertTrue(shown, shown.contains("Bank " + ROUTING + "\n  [text] *6789\n  [text] In progress"));
    }

    /**
     * The reserves tip opens a web screen titled Reserves on the server's help page, and fetching
     * that address returns the page's heading; the deposit-timing link only passes its address in
     * the started intent's "url" extra.
     */
    @Test
    public void helpLinksOpenTheServersPages() throws Exception {
        signInOwner();
        server.merchant(OWNER).addBankAccount("Pat Owner", ROUTING, ACCOUNT, true);
        Activity dashboard = open("mymoney");
        settle();
        dashboard.findViewById(R.id.reserves_info_tip).performClick();
        Activity web = start(waitForStartedActivity());
        assertTrue(web instanceof WebActivity);
        // Robolectric's WebView shadow records the last URL loaded instead of rendering it.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.root() + "/pages/mymoney/help/reserves", url);
        assertEquals("Reserves", web.getTitle().toString());
        // The address is fetched directly to show the test server serves the page there.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("My Money help: Reserves"));
        }

        dashboard.findViewById(R.id.recurring_bank_deposits_button).performClick();
        settle();
        dialog(dashboard, "mymoney_deposit_settings_dialog").findViewById(R.id.when_will_i_get_my_money_link).performClick();
        Intent timing = waitForStartedActivity();
        assertEquals(server.root() + "/pages/mymoney/help/transfer-timing", timing.getStringExtra("url"));
    }

    /** Opens My Money with no bank account, and returns the screen it hands on to. */
    private Intent openAndWaitForNext() {
        // The dashboard returned by open is dropped; callers only need the intent it starts.
        open("mymoney");
        return waitForStartedActivity();
    }

    /** "Edit deposits", then "Deposit now": the one-time deposit screen once the balance is in. */
    private View openOneTimeDeposit(Activity dashboard) {
        // The first settle lets the dashboard's data arrive before Edit deposits is tapped; the
        // last lets the one-time deposit view load inside the settings dialog.
        settle();
        dashboard.findViewById(R.id.recurring_bank_deposits_button).performClick();
        settle();
        View settings = dialog(dashboard, "mymoney_deposit_settings_dialog");
        settings.findViewById(R.id.schedule_one_time_deposit_button).performClick();
        settle();
        // The settings dialog's window is returned, since the one-time deposit fields load inside
        // that same dialog.
        return settings;
    }

    /**
     * Fills all four fields on every call, so each call replaces the previous entry, with a fixed
     * holder name; the tests read Next's enabled state right after these calls.
     */
    private static void fillBankAccount(View form, String routing, String number, String again) {
        ((EditText) form.findViewById(R.id.account_holder_name)).setText("Pat Owner");
        ((EditText) form.findViewById(R.id.routing_number)).setText(routing);
        ((EditText) form.findViewById(R.id.account_number)).setText(number);
        ((EditText) form.findViewById(R.id.reenter_account_number)).setText(again);
    }

    /**
     * Each amount in cents is written as 0.NN with two digits, so 7 gives 0.07 and 32 gives 0.32,
     * then verify is pressed.
     */
    private void enterDeposits(View accounts, int first, int second) {
        ((EditText) accounts.findViewById(R.id.deposit_amount_1)).setText(String.format(Locale.US, "0.%02d", first));
        ((EditText) accounts.findViewById(R.id.deposit_amount_2)).setText(String.format(Locale.US, "0.%02d", second));
        accounts.findViewById(R.id.verify_bank_account_button).performClick();
    }

    /** The bank account the app knows (the first one). */
    private static String accountId() {
        // Reads the app's model, so it holds only after a screen has loaded the accounts; index 0
        // is the first account listed.
        return MyMoneyModel.getInstance().getBankAccounts().getBankAccounts().get(0).getPaymentInstrumentId();
    }

    /** The bank account linked on the server, read through the app's own request. */
    private String accountIdOnServer() {
        // Goes through send, so it waits for the server's answer and fails the test if the request
        // errors; unlike accountId it needs no screen to have filled the model.
        com.amazon.localregister.android.model.mymoney.BankAccounts accounts =
                (com.amazon.localregister.android.model.mymoney.BankAccounts) send(l ->
                        new com.amazon.localregister.android.request.liability.BankAccountsRequest(drawer, l).start());
        return accounts.getBankAccounts().get(0).getPaymentInstrumentId();
    }

    /** The error dialog the screen shows, if any. */
    private static String errorShown(Activity activity) {
        // Robolectric keeps the latest dialog shown; an absent or dismissed one gives an empty
        // string, so waitFor conditions on it stay false until an error appears.
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return shown == null || !shown.isShowing() ? "" : describe(shown.getWindow().getDecorView());
    }
}
