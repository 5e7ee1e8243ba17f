/*
 * Checks what the app's default uncaught-exception handler leaves behind when it is called: a
 * crash report file and an alarm that restarts the splash screen, followed by an attempt to exit.
 * The nested security manager turns that exit into a SecurityException carrying the status, so the
 * test keeps running and can inspect the report directory and the shadow alarm manager. The
 * launcher is started first, so the report has a started screen to record.
 */
package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

/** An uncaught exception is reported through the crash client, and the splash screen is scheduled again. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppTestBase {

    /** The crash handler ends the process; here that exit is stopped so the test can look at what it left. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // Vetoes the exit and puts the status in the message, so the test can assert the exact
            // code, "exit 2".
            throw new SecurityException("exit " + status);
        }

        /**
         * Allows every other check, so restoring the previous security manager and the rest of the
         * run are not blocked.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void crashIsReportedAndTheAppRestarts() throws Exception {
        startLauncher();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        String exit = null;
        try {
            // The handler is called directly on the test thread instead of by throwing, so its
            // exit attempt surfaces here as the SecurityException.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("drawer came loose"));
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Restored in finally, so a failing handler cannot leave exits blocked for later
            // tests.
            System.setSecurityManager(before);
        }
        // A null here means the handler returned without trying to exit.
        assertEquals("exit 2", exit);

        File[] reports = new File(app.getFilesDir(), "bugsnag").listFiles((d, n) -> n.startsWith("crash"));
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        // One report must hold both the exception message and the record of the screen started
        // before it.
        assertTrue(report.contains("drawer came loose") && report.contains("Started: SplashActivity"));

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The PendingIntent of the next scheduled alarm must carry an intent aimed at
        // SplashActivity.
        Intent restart = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }
}
