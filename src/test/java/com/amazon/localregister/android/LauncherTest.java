package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app started through its launcher on a device with no account comes to the login screen.
 * The README's start command runs this test: it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

    @Test
    public void launcherOpensLoginScreenWhenNoAccount() {
        Activity splash = startLauncher();
        assertTrue(splash instanceof SplashActivity);

        Intent next = nextStartedActivity();
        assertNotNull("the splash screen hands on to the login screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Activity login = start(next);
        View root = login.findViewById(android.R.id.content);
        System.out.println("First screen: " + login.getClass().getSimpleName() + "\n" + describe(root));
        EditText email = (EditText) login.findViewById(R.id.username);
        EditText password = (EditText) login.findViewById(R.id.password);
        View signIn = login.findViewById(R.id.sign_in);
        assertTrue(email.isShown() && password.isShown() && signIn.isShown());
    }
}
