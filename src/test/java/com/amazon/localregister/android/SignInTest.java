/*
 * Signs in through the launcher and login screen against the test server. The tests cover the ways
 * a sign-in can end: the register opens, an inline error shows, a weak-password dialog shows, or a
 * web page opens for a forgotten password. Outcomes are read from the next started intent, from
 * the login screen's own views and from the account manager's stored account. Staff are set up
 * through the server's HTTP invite endpoint, then signed in, which checks that they join the
 * owner's merchant.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signing in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void ownerSignsInToTheRegister() {
        // The intent started after signing in must name the register activity.
        Intent next = signIn("owner@shop.test", "secret12");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldShowsInlineErrorAndKeepsSignInOff() {
        Activity login = loginScreen();
        View error = login.findViewById(R.id.login_error);
        // The button starts enabled on an empty form, and submitting it shows the generic
        // e-mail/password error.
        assertTrue(login.findViewById(R.id.sign_in).isEnabled());
        login.findViewById(R.id.sign_in).performClick();
        waitFor(error::isShown);
        assertEquals(app.getString(R.string.there_was_an_error_with_email_password_combination),
                ((android.widget.TextView) error).getText().toString());

        ((EditText) login.findViewById(R.id.username)).setText("owner@shop.test");
        // Typing hides the error, and with only an e-mail entered the button turns off.
        assertFalse("an edit hides the error", error.isShown());
        assertFalse("no password: sign in stays off", login.findViewById(R.id.sign_in).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsInlineError() {
        // The owner's record is created first, so the first sign-in succeeds and stores the e-mail
        // that the login screen fills in next time.
        server.merchant("owner@shop.test");
        Activity first = loginScreen();
        submit(first, "owner@shop.test", "secret12");
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // The login screen again, as the program opens it: the last e-mail is filled in.
        LoginActivity.start(first, true);
        Activity login = start(nextStartedActivity());
        assertEquals("owner@shop.test", ((EditText) login.findViewById(R.id.username)).getText().toString());
        ((EditText) login.findViewById(R.id.password)).setText("secret13");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login.findViewById(R.id.login_error)::isShown);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull("not signed in", new MAPAccountManager(app).getAccount());
    }

    @Test
    public void weakPasswordShowsItsDialogAndOkSignsOut() {
        Activity login = loginScreen();
        // A new account with the password "abc12" gets the weak-password dialog instead of the
        // register.
        submit(login, "new@shop.test", "abc12");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(describe(dialog.getWindow().getDecorView()).contains(app.getString(R.string.weak_password_message)));
        assertNull("no register for a weak password", shadowOf(app).getNextStartedActivity());

        // The negative button signs the account out, and the login screen empties its password
        // field.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ((EditText) login.findViewById(R.id.password)).getText().length() == 0);
        assertNull("signed out", new MAPAccountManager(app).getAccount());
    }

    @Test
    public void staffGoStraightToTheRegister() throws Exception {
        // The owner is on the first-time wizard path, which staff never see.
        String ownerId = server.merchant("owner@shop.test").setFirstTimeWizard(true).getMerchantId();
        // The invite is posted straight to the server's API, with the owner's token in the header;
        // the test needs a 200 answer before the staff member can sign in.
        HttpURLConnection invite = (HttpURLConnection) new URL(server.root() + "/api/staff/invite").openConnection();
        invite.setRequestMethod("POST");
        invite.setDoOutput(true);
        invite.setRequestProperty("x-amz-access-token", "token:owner@shop.test");
        invite.getOutputStream().write("{\"emailAddress\":\"sam@shop.test\",\"firstName\":\"Sam\"}"
                .getBytes(StandardCharsets.UTF_8));
        assertEquals(200, invite.getResponseCode());

        Intent next = signInFromLauncher("sam@shop.test", "secret12");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A staff member is not a merchant user but carries the inviting owner's merchant id.
        assertFalse(User.getInstance().isMerchant());
        assertEquals(ownerId, Merchant.getInstance().getMerchantId());
    }

    @Test
    public void forgotPasswordAndCreateAccountAnswerWithoutTheirWebPages() {
        Activity login = loginScreen();
        login.findViewById(R.id.forgot_password).performClick();
        Intent forgot = nextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals(app.getString(R.string.forgot_password), forgot.getStringExtra("title"));
        Activity page = start(forgot);
        // The page loads a plain-text data URL instead of a web address.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith("data:text/plain"));
        // Back from the page: the login form signs out and clears the password.
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        page.onBackPressed();
        // Robolectric does not pass results back by itself, so the page's result code and intent
        // are handed to the login screen here.
        shadowOf(login).receiveResult(forgot, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor(() -> ((EditText) login.findViewById(R.id.password)).getText().length() == 0);

        // Creating an account: the sign-in service answers "cancelled", which leaves the login screen as it was.
        login.findViewById(R.id.sign_up).performClick();
        // Idle lets the sign-up click finish, so the checks below see its final effect.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(login.isFinishing());
    }

    /** The login screen that the launcher reaches. */
    private Activity loginScreen() {
        // The launcher is started first; the login screen is the next activity it opens.
        startLauncher();
        return start(nextStartedActivity());
    }

    private static void submit(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The click is not waited on; each caller waits for the result it expects.
        login.findViewById(R.id.sign_in).performClick();
    }
}
