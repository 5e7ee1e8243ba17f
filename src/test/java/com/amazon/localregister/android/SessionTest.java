/*
 * Checks the sign-in session on the device. One test signs the owner in, opens the drawer and
 * signs out; it expects the login screen, a finishing register and no stored account, and a
 * restarted launcher that leads to login again. The other test signs in and restarts the launcher,
 * and expects the register without a login step. The account manager is the record of who is
 * signed in.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.amazon.identity.auth.device.api.MAPAccountManager;

/** The session on the device: signing out from the register's drawer, and a stored account at the next start. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    @Test
    public void signOutFromTheDrawerReturnsToLoginAndTheNextStartShowsLogin() {
        Activity main = start(signIn("owner@shop.test", "secret12"));
        assertNotNull(new MAPAccountManager(app).getAccount());
        // Clicking home opens the drawer, so the sign-out entry is checked as shown before it is
        // clicked.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(main.findViewById(R.id.signout).isShown());

        main.findViewById(R.id.signout).performClick();
        Intent next = waitForStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(new MAPAccountManager(app).getAccount());

        startLauncher();
        assertEquals(LoginActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoredAccountSignsInSilentlyFromTheSplashScreen() {
        signIn("owner@shop.test", "secret12");
        // The account stored by signIn is still held, so the launcher goes straight to the
        // register.
        startLauncher();
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
