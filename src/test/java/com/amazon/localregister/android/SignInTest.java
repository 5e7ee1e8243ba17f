package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signing in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void ownerSignsInToTheRegister() {
        Intent next = signIn("owner@shop.test", "secret12");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
