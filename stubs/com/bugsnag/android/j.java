// Stand-in for the Bugsnag Android client (not served by any registry): the client (shrunk name j).
// It keeps the configuration, the breadcrumbs and the user id; reports are written by i to the
// app's files dir, and nothing is sent. Like the real client, it records uncaught exceptions
// (a crash report file) and then hands them on to the handler that was installed before it.
package com.bugsnag.android;

import android.content.Context;

import java.io.File;

public class j {
    public final Config a = new Config();
    /** Breadcrumbs, filled and trimmed by the app itself. */
    public final f b_2 = new f();

    final Context context;
    String userId;

    /** The api key only names the project on the real service; nothing is sent, so it is not kept. */
    public j(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            i.crash(this, thread, error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    /** Sets the user id written into reports that do not name one. */
    public void a(String userId) {
        this.userId = userId;
    }

    /** The folder reports are written to: getFilesDir()/bugsnag. */
    File reportDir() {
        return new File(context.getFilesDir(), "bugsnag");
    }

    /** Configuration: d endpoint (not contacted), i release stage, k release notifications flag. */
    public static class Config {
        public String d;
        public String i;
        public boolean k;
    }
}
