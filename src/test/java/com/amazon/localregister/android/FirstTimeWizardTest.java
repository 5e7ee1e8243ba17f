/*
 * Takes a newly onboarded owner through the first-time wizard: welcome, register setup, bank
 * account, completion, then the main register. After each step it checks what the in-process test
 * server has stored for that merchant, read through the ServerMerchant record fetched once at the
 * start. Finally it signs out and in again, and checks that the owner then lands on MainActivity
 * directly rather than in the wizard.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;

import com.amazon.localregister.server.ServerMerchant;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new owner, once onboarded, goes through the first-time setup wizard to the register. */
@RunWith(RobolectricTestRunner.class)
public class FirstTimeWizardTest extends AppTestBase {

    @Test
    public void newOwnerSetsUpTipsNameAndBankAccountThenReachesTheRegister() throws Exception {
        onboard("cafe@shop.test", "secret12");
        // The record is looked up once and queried after each step, so its reads show the server's
        // current state.
        ServerMerchant merchant = server.findMerchant("cafe@shop.test");
        // The next start, still signed in, opens the wizard.
        startLauncher();
        // Because the owner is still signed in but not set up, the launcher leads to
        // WelcomeActivity.
        Activity welcome = start(waitForStartedActivity());
        assertEquals(WelcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.get_started).performClick();

        Activity setup = start(nextStartedActivity());
        assertEquals(WelcomeRegisterSetupActivity.class, setup.getClass());
        ((Switch) setup.findViewById(R.id.tips_allowed)).setChecked(true);
        ((EditText) setup.findViewById(R.id.business_name)).setText("Corner Cafe");
        setup.findViewById(R.id.next).performClick();

        Activity bank = start(waitForStartedActivity());
        assertEquals(WelcomeAddBankAcctActivity.class, bank.getClass());
        // Read once the bank screen is up, by which time the setup choices must be on the server:
        // tips enabled, the business name as doingBusinessAs, and "register" as the start screen.
        JsonObject settings = merchant.settings();
        assertEquals(true, settings.get("enableTips").getAsBoolean());
        assertEquals("Corner Cafe", settings.getAsJsonObject("merchantReceiptInfo").get("doingBusinessAs").getAsString());
        assertEquals("register", settings.get("startScreen").getAsString());
        ((EditText) bank.findViewById(R.id.account_holder_name)).setText("Corner Cafe LLC");
        ((EditText) bank.findViewById(R.id.routing_number)).setText("021000021");
        ((EditText) bank.findViewById(R.id.account_number)).setText("123456789");
        ((EditText) bank.findViewById(R.id.reenter_account_number)).setText("123456789");
        // The account number is entered twice, identically, before moving on.
        bank.findViewById(R.id.next).performClick();

        Activity complete = start(waitForStartedActivity());
        assertEquals(WelcomeCompleteActivity.class, complete.getClass());
        // Exactly one bank account must be stored, and micro-deposits must have been started for
        // that account.
        assertEquals(1, merchant.bankAccountIds().size());
        assertNotNull("micro-deposits started", merchant.microDeposits(merchant.bankAccountIds().get(0)));
        complete.findViewById(R.id.go_to_my_register).performClick();

        Intent register = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), register.getComponent().getClassName());

        // Signed out and in again, the owner goes straight to the register.
        start(register).findViewById(R.id.signout).performClick();
        // Signing out leads back to the login screen.
        Activity login = start(waitForStartedActivity());
        ((EditText) login.findViewById(R.id.username)).setText("cafe@shop.test");
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        login.findViewById(R.id.sign_in).performClick();
        // The repeat sign-in goes straight to MainActivity, not to WelcomeActivity.
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
