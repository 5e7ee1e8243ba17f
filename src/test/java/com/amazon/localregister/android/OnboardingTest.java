/*
 * Covers merchant sign-up against the test server. A complete onboarding activates the merchant,
 * and after the device's account is deregistered the next launcher start still reaches the welcome
 * wizard with the address given at sign-up. An onboarding post without a zip code is refused and
 * the merchant stays inactive.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.a;
import com.amazon.localregister.android.model.merchant.Merchant;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new e-mail comes to onboarding, finishes set-up on its page, and the next start opens the first-time wizard. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestBase {

    @Test
    public void newMerchantOnboardsThenNextStartSignsInFromTheOnboardingCookiesToTheWizard() throws Exception {
        onboard("new@shop.test", "secret12");
        assertTrue(server.findMerchant("new@shop.test").isActive());

        // The device's sign-in session ends outside the app; the next start signs in from the cookies.
        MAPAccountManager accounts = new MAPAccountManager(app);
        // A failed deregistration fails the test with the error bundle; success needs nothing.
        accounts.deregisterAccount(accounts.getAccount(), new a() {
            @Override
            public void onSuccess(Bundle result) {
            }

            @Override
            public void onError(Bundle result) {
                throw new AssertionError(result);
            }
        });
        startLauncher();
        assertEquals(WelcomeActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // The merchant data loaded at start carries the onboarding address, formatted on two
        // lines.
        assertEquals("500 Pine St\nSeattle, WA 98101", Merchant.getInstance().getSalesRegisterDefaults()
                .getMerchantReceiptInfo().getBusinessAddress().getAddressString(true));
    }

    @Test
    public void onboardingWithoutTheZipCodeGetsTheFormBackAndLeavesTheMerchantInactive() throws Exception {
        signInFromLauncher("nozip@shop.test", "secret12");
        // The form post leaves out zip; the server answers 400 with the form again, its zip field
        // included.
        HttpURLConnection form = postOnboarding("email=nozip%40shop.test&street=500+Pine+St&city=Seattle&state=WA");
        assertEquals(400, form.getResponseCode());
        try (InputStream page = form.getErrorStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("name=\"zip\""));
        }
        assertFalse(server.findMerchant("nozip@shop.test").isActive());
    }
}
