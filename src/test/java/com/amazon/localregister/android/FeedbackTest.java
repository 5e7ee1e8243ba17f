/*
 * Drives the feedback and help flows through Robolectric and checks their results on disk or in a
 * WebView. A form is reached by starting FeedbackActivity from the current screen, clicking a kind
 * on the menu screen and starting the resulting intent. Submitted feedback is checked by reading
 * the single report file whose name starts with a given prefix. List dialogs are answered by
 * clicking an item index on the latest AlertDialog, so each index depends on the order of the
 * app's list. Press-and-hold is simulated by a down event with no up, followed by advancing the
 * main looper clock.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.amazon.localregister.android.adapter.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Feedback, help and support, crash reports. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends AppTestBase {

    /** Opens the feedback screen as the drawer does, picks a kind, and returns the form's screen. */
    private Activity openForm(int kind) {
        signIn("owner@shop.test", "secret12");
        FeedbackActivity.start(current);
        // Each click records an intent that is not yet running: the menu screen is started from
        // the first one, and the form from the one its kind button records.
        Activity menu = start(nextStartedActivity());
        menu.findViewById(kind).performClick();
        return start(nextStartedActivity());
    }

    private String onlyReport(String kind) throws Exception {
        // Exactly one matching report is required, so a duplicate submit or a leftover file fails
        // here; the file is decoded as UTF-8.
        File[] files = new File(app.getFilesDir(), "bugsnag").listFiles((d, n) -> n.startsWith(kind));
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
    }

    /** Builds the screen's options menu as the action bar does, and reads the submit item. */
    private static boolean submitEnabled(Activity form) {
        // A fresh menu is filled by the activity's own onCreatePanelMenu each time, so the enabled
        // state reflects the form as it is at the moment of the call.
        RoboMenu menu = new RoboMenu(form);
        form.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu.findItem(R.id.action_submit).isEnabled();
    }

    private static void pick(int index) {
        // Assumes the latest dialog is the list opened by the click just before.
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(index);
    }

    @Test
    public void commentReachesTheReportClient() throws Exception {
        Activity form = openForm(R.id.comments);
        // With an empty description the submit item stays disabled.
        assertFalse("nothing to send yet", submitEnabled(form));
        ((EditText) form.findViewById(R.id.description)).setText("Love the new keypad");
        assertTrue(submitEnabled(form));
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_submit));
        // Each onlyReport call reads the file again and checks once more that there is exactly
        // one.
        assertTrue(onlyReport("feedback").contains("COMMENTS") && onlyReport("feedback").contains("Love the new keypad"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void issueReportNamesWhereAndWhen() throws Exception {
        Activity form = openForm(R.id.issue_or_bug);
        form.findViewById(R.id.where).performClick();
        // Index 2 of the "where" list is expected to appear as "where: Payment", and index 0 of
        // the "when" list as "when: Today".
        pick(2);
        form.findViewById(R.id.when).performClick();
        pick(0);
        ((EditText) form.findViewById(R.id.description)).setText("Receipt did not print");
        idle();
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_submit));
        String report = onlyReport("feedback");
        assertTrue(report, report.contains("ISSUE_OR_BUG") && report.contains("where: Payment")
                && report.contains("when: Today") && report.contains("Receipt did not print"));
    }

    @Test
    public void featureRequestCarriesItsImportance() throws Exception {
        Activity form = openForm(R.id.feature_request);
        form.findViewById(R.id.importance).performClick();
        // Index 2 of the importance list is expected to appear as "importance: Critical".
        pick(2);
        ((EditText) form.findViewById(R.id.description)).setText("Split payments");
        idle();
        assertTrue(shadowOf(form).clickMenuItem(R.id.action_submit));
        assertTrue(onlyReport("feedback").contains("importance: Critical"));
    }

    /** A finger held still on the screen for the given time. */
    private void hold(Activity screen, long millis) {
        // Uses the uptime clock, which MotionEvent times are based on; no ACTION_UP is sent, so
        // the finger stays down while the looper clock advances by millis.
        long now = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pressAndHoldOpensFeedbackExceptOnScreensLeftOut() {
        startLauncher();
        Activity login = start(nextStartedActivity());
        // Even a 2000 ms hold on the login screen starts nothing.
        hold(login, 2000);
        assertNull("the login screen is left out", shadowOf(app).getNextStartedActivity());

        Activity register = start(signIn("owner@shop.test", "secret12"));
        // A 1000 ms hold starts nothing, but a further hold of 1600 ms on the same screen opens
        // FeedbackActivity.
        hold(register, 1000);
        assertNull("not held long enough", shadowOf(app).getNextStartedActivity());
        hold(register, 1600);
        assertEquals(FeedbackActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpFromTheDrawerOpensItsPage() {
        Activity register = start(signIn("owner@shop.test", "secret12"));
        ListView drawer = (ListView) register.findViewById(R.id.drawer_list);
        // The list position is the enum ordinal plus one, so one row precedes the navigation items
        // in the drawer.
        drawer.performItemClick(null, NavigationItem.HelpAndSupport.ordinal() + 1, 0);
        idle();
        // Item 1 of the help dialog leads to the about page; on the login screen, item 0 leads to
        // the help page.
        pick(1);
        Intent web = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Activity page = start(web);
        // The shadow WebView records the last URL the page loaded, which identifies the chosen
        // page.
        assertEquals("http://127.0.0.1:8080/pages/about",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void helpFromTheLoginScreenOpensItsPage() {
        startLauncher();
        Activity login = start(nextStartedActivity());
        login.findViewById(R.id.help_and_support).performClick();
        idle();
        pick(0);
        Intent web = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        Activity page = start(web);
        assertEquals("http://127.0.0.1:8080/pages/help",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
