/*
 * Shows the comments screen: launch starts it from any Context, and onCreate only inflates its
 * layout, so all its behavior lives in that layout.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class CommentsActivity extends BaseActivity {

    public static void launch(final Context context) {
        context.startActivity(new Intent(context, CommentsActivity.class));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
    }
}
