package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import com.amazon.localregister.android.manager.VolleyHelper;
import com.amazon.localregister.server.ReplacementServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its launcher does, and drives it: runs the main looper, follows started
 * activities, waits for answers from the network.
 */
public abstract class AppTestBase {
    /** The app's process-wide singletons: each test starts as a fresh process would. */
    private static final String[] SINGLETONS = {
        "com.amazon.localregister.android.ServerUrls", "com.amazon.localregister.android.AppPreferences",
        "com.amazon.localregister.android.manager.AnalyticsTracker", "com.amazon.localregister.android.manager.VolleyHelper",
        "com.amazon.localregister.android.model.cart.Cart", "com.amazon.localregister.android.model.merchant.Merchant",
        "com.amazon.localregister.android.model.merchant.User", "com.amazon.localregister.android.model.utility.FeatureFlags",
        "com.amazon.localregister.android.model.mymoney.MerchantAccount", "com.amazon.localregister.android.model.mymoney.MyMoneyModel",
        "com.amazon.localregister.android.request.catalog.CatalogManager", "com.amazon.localregister.android.request.printer.PrinterManager",
        "com.amazon.cardreader.android.CardReaderManager", "com.amazon.cardreader.android.MagtekReaderDevice",
        "com.amazon.cardreader.android.EmvCardReader", "com.amazon.cardreader.android.AnalyticsTracker",
        "com.amazon.cardreader.android.magtek.config.ConfigPreferences", "com.amazon.cardreader.android.magtek.config.MagtekConfigManager",
        "com.amazon.cardreader.android.utils.DebugLogger", "com.amazon.android.location.LocationProvider",
        "com.bbpos.emvswipe.EmvSwipeController", "com.a.a.a.a.l",
    };

    /** The port the app's base-URL resources name. */
    private static final int SERVER_PORT = 8080;

    protected Application app;
    /** The screen most recently started by start(). */
    protected Activity current;
    protected ReplacementServer server;

    @Before
    public void setUpApp() throws Exception {
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // A shop's ordinary phone: release keys, not rooted.
        ShadowBuild.setTags("release-keys");
    }

    /** The replacement backend, fresh for each test; waits while another test run holds the port. */
    private static ReplacementServer startServer() throws Exception {
        long end = System.currentTimeMillis() + 600000;
        while (true) {
            try {
                return ReplacementServer.start(SERVER_PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Runs after each test, so the next test's application starts on fresh singletons. */
    @After
    public void resetProcess() throws Exception {
        // Requests of this test not yet sent are dropped and the queue's threads end, so none
        // reaches the next server on the same port (the next test's, or another run's).
        VolleyHelper.getInstance(app).requestQueue.cancelAll(request -> true);
        VolleyHelper.getInstance(app).requestQueue.stop();
        server.stop();
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Signs in an owner whose set-up is done (the server's own call makes it an active merchant on the
     * register), and returns the next screen's intent.
     */
    protected Intent signIn(String email, String password) {
        server.merchant(email);
        return signInFromLauncher(email, password);
    }

    /** Signs in on the login screen that the launcher reaches, and returns the next screen's intent. */
    protected Intent signInFromLauncher(String email, String password) {
        startLauncher();
        Activity login = start(nextStartedActivity());
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sign_in).performClick();
        return waitForStartedActivity();
    }

    /**
     * A new e-mail signs in from the launcher and comes to onboarding; its page is finished as its
     * browser would: the form is posted with the business address, and the WebView keeps the cookies
     * that the answer sets.
     */
    protected void onboard(String email, String password) throws IOException {
        Intent next = signInFromLauncher(email, password);
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(server.findMerchant(email).isActive());
        String page = shadowOf((WebView) start(next).findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(server.root() + "/onboarding", page);
        HttpURLConnection form = postOnboarding("email=" + URLEncoder.encode(email, "UTF-8")
                + "&street=500+Pine+St&city=Seattle&state=WA&zip=98101");
        assertEquals(200, form.getResponseCode());
        for (Map.Entry<String, List<String>> header : form.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                header.getValue().forEach(cookie -> CookieManager.getInstance().setCookie(page, cookie));
            }
        }
    }

    /** Posts the onboarding page's form (url-encoded fields) as its browser would. */
    protected HttpURLConnection postOnboarding(String fields) throws IOException {
        HttpURLConnection form = (HttpURLConnection) new URL(server.root() + "/onboarding").openConnection();
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.getOutputStream().write(fields.getBytes(StandardCharsets.UTF_8));
        return form;
    }

    /** Waits for the app to start its next screen (network answers come first), and returns its intent. */
    protected Intent waitForStartedActivity() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected Activity startLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return current;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Intent nextStartedActivity() {
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 15 s. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /**
     * Whether every request the app has sent is answered and its answer handled (the main looper
     * runs first: a request is queued one message after it is started). For waitFor.
     */
    protected boolean answered() {
        int[] open = {0};
        // The filter is shown each request still under way; it cancels none.
        VolleyHelper.getInstance(app).requestQueue.cancelAll(request -> {
            open[0]++;
            return false;
        });
        return open[0] == 0;
    }

    /** The texts, hints and buttons a person sees on a screen, one per line. */
    protected static String describe(View v) {
        StringBuilder out = new StringBuilder();
        describe(v, out);
        return out.toString();
    }

    private static void describe(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String kind = v instanceof EditText ? "field" : v instanceof android.widget.Button ? "button" : "text";
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  [").append(kind).append("] ").append(shown).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), out);
            }
        }
    }
}
