// Stand-in for the Bugsnag Android client (not served by any registry): feedback delivery
// (shrunk name i). Each feedback is written as a plain text file under getFilesDir()/bugsnag/ of
// the client's app, with the breadcrumbs at that moment; nothing is sent.
package com.bugsnag.android;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class i {
    private static final String TAG = "Bugsnag";
    private static int count;

    /** Writes the feedback from the given user (else the client's user) to a new file. */
    public static synchronized void a(Feedback feedback, String userId) {
        j client = h.a();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        StringBuilder sb = new StringBuilder();
        sb.append("feedback: ").append(feedback.type).append('\n');
        sb.append("time: ").append(format.format(new Date())).append('\n');
        sb.append("user: ").append(userId != null ? userId : client.userId).append('\n');
        sb.append("release stage: ").append(client.a.i).append('\n');
        if (feedback.when != null) {
            sb.append("when: ").append(feedback.when).append('\n');
        }
        if (feedback.where != null) {
            sb.append("where: ").append(feedback.where).append('\n');
        }
        if (feedback.importance != null) {
            sb.append("importance: ").append(feedback.importance).append('\n');
        }
        sb.append("text:\n").append(feedback.text).append('\n');
        sb.append("breadcrumbs:\n");
        for (g crumb : client.b_2.a) {
            sb.append(format.format(new Date(crumb.time))).append(' ').append(crumb.message).append('\n');
        }

        write(client, "feedback", sb);
    }

    /** Writes a crash report: the uncaught exception with its stack trace, and the breadcrumbs. */
    static synchronized void crash(j client, Thread thread, Throwable error) {
        StringBuilder sb = new StringBuilder();
        sb.append("crash in thread: ").append(thread.getName()).append('\n');
        sb.append("user: ").append(client.userId).append('\n');
        sb.append("release stage: ").append(client.a.i).append('\n');
        sb.append(Log.getStackTraceString(error));
        sb.append("breadcrumbs:\n");
        for (g crumb : client.b_2.a) {
            sb.append(crumb.message).append('\n');
        }
        write(client, "crash", sb);
    }

    private static void write(j client, String kind, StringBuilder report) {
        File dir = client.reportDir();
        dir.mkdirs();
        File file = new File(dir, kind + "-" + System.currentTimeMillis() + "-" + (count++) + ".txt");
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write(report.toString());
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
        }
    }
}
