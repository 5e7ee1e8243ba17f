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

/** A new owner with no bank account goes through the first-time setup wizard to the register. */
@RunWith(RobolectricTestRunner.class)
public class FirstTimeWizardTest extends AppTestBase {

    @Test
    public void newOwnerSetsUpTipsNameAndBankAccountThenReachesTheRegister() {
        ServerMerchant merchant = server.merchant("cafe@shop.test").setFirstTimeWizard(true);
        Activity welcome = start(signIn("cafe@shop.test", "secret12"));
        assertEquals(WelcomeActivity.class, welcome.getClass());
        welcome.findViewById(R.id.get_started).performClick();

        Activity setup = start(nextStartedActivity());
        assertEquals(WelcomeRegisterSetupActivity.class, setup.getClass());
        ((Switch) setup.findViewById(R.id.tips_allowed)).setChecked(true);
        ((EditText) setup.findViewById(R.id.business_name)).setText("Corner Cafe");
        setup.findViewById(R.id.next).performClick();

        Activity bank = start(waitForStartedActivity());
        assertEquals(WelcomeAddBankAcctActivity.class, bank.getClass());
        JsonObject settings = merchant.settings();
        assertEquals(true, settings.get("enableTips").getAsBoolean());
        assertEquals("Corner Cafe", settings.getAsJsonObject("merchantReceiptInfo").get("doingBusinessAs").getAsString());
        assertEquals("register", settings.get("startScreen").getAsString());
        ((EditText) bank.findViewById(R.id.account_holder_name)).setText("Corner Cafe LLC");
        ((EditText) bank.findViewById(R.id.routing_number)).setText("021000021");
        ((EditText) bank.findViewById(R.id.account_number)).setText("123456789");
        ((EditText) bank.findViewById(R.id.reenter_account_number)).setText("123456789");
        bank.findViewById(R.id.next).performClick();

        Activity complete = start(waitForStartedActivity());
        assertEquals(WelcomeCompleteActivity.class, complete.getClass());
        assertEquals(1, merchant.bankAccountIds().size());
        assertNotNull("micro-deposits started", merchant.microDeposits(merchant.bankAccountIds().get(0)));
        complete.findViewById(R.id.go_to_my_register).performClick();

        Intent register = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), register.getComponent().getClassName());
    }
}
