package com.amazon.localregister.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
    };

    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // A shop's ordinary phone: release keys, not rooted.
        ShadowBuild.setTags("release-keys");
    }

    /** Runs after each test, so the next test's application starts on fresh singletons. */
    @After
    public void resetProcess() throws Exception {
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

    protected Activity startLauncher() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle();
            return a;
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
