// Stand-in for the Bugsnag Android client's feedback (not served by any registry): a feedback
// entry of a type with its text and optional details; i writes it out.
package com.bugsnag.android;

public class Feedback {
    final s type;
    final String text;
    String when;
    String where;
    String importance;

    public Feedback(s type, String text) {
        this.type = type;
        this.text = text;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public void setImportance(String importance) {
        this.importance = importance;
    }
}
