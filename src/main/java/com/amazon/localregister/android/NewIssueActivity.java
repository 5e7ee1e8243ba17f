/*
 * Shows the issue or bug report screen from its layout; start opens it from any context with no
 * extras.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class NewIssueActivity extends BaseActivity {

    public static void start(final Context context) {
        final Intent intent = new Intent(context, NewIssueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_or_bug);
    }

}
