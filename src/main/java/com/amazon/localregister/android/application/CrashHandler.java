/*
 * Runs when any thread throws an uncaught exception: it logs the error, detaches and switches off
 * the card reader, asks AlarmManager to launch SplashActivity two seconds later, then ends the
 * process with status 2, so the app comes back up at its splash screen.
 */
package com.amazon.localregister.android.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.localregister.android.SplashActivity;
import com.amazon.localregister.android.util.ErrorLogger;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    final MainApplication application;

    CrashHandler(MainApplication application) {
        this.application = application;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        ErrorLogger.logError(this, error, "Application crashed");
        CardReaderManager.getInstance(application.getApplicationContext()).setListener(null);
        CardReaderManager.getInstance(application.getApplicationContext()).activateReader(false);
        Context baseContext = application.getBaseContext();
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(baseContext, 0,
                new Intent(baseContext, SplashActivity.class), PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time; the alarm is held by the system service, so it still fires
        // after System.exit ends the process below.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 2000, pendingIntent);
        System.exit(2);
    }
}
