package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** A merchant not yet active signs in, finishes set-up on the onboarding page, and comes back to the register. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestBase {

    @Test
    public void inactiveMerchantOnboardsThenNextStartSignsInFromTheOnboardingCookies() throws Exception {
        server.merchant("new@shop.test").setActive(false);
        Intent next = signIn("new@shop.test", "secret12");
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        Activity onboarding = start(next);
        String page = shadowOf((WebView) onboarding.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.root() + "/onboarding", page);

        // The person finishes set-up on the page: its form is posted, and the WebView keeps the cookies it sets.
        HttpURLConnection form = (HttpURLConnection) new URL(page).openConnection();
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.getOutputStream().write("email=new%40shop.test".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, form.getResponseCode());
        for (Map.Entry<String, List<String>> header : form.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                header.getValue().forEach(cookie -> CookieManager.getInstance().setCookie(page, cookie));
            }
        }
        assertTrue(server.merchant("new@shop.test").isActive());

        // The device's sign-in session ends outside the app; the next start signs in from the cookies.
        MAPAccountManager accounts = new MAPAccountManager(app);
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
        assertEquals(MainActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
