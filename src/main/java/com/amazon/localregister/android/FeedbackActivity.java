/*
 * Lets the merchant choose between an issue report, a feature request and general comments. On a
 * tablet, start opens the tablet subclass and each choice swaps its form into a details pane
 * beside the choices; otherwise each choice opens a separate activity for that form.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amazon.localregister.android.fragment.feedback.CommentsFragment;
import com.amazon.localregister.android.fragment.feedback.FeatureRequestFragment;
import com.amazon.localregister.android.fragment.feedback.IssueOrBugFragment;

/**
 * Allows merchant to give feedback to the application
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * Starts the activity
     * @param context context of the application
     */
    public static void start(final Context context) {
        final Intent intent;
        // The isTablet resource flag picks the class, so callers use the same call on every
        // device.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, FeedbackTabletActivity.class);
        } else {
            intent = new Intent(context, FeedbackActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        // Issue Or Bug
        findViewById(R.id.issue_or_bug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The flag is read again on each click rather than stored, so the choice follows
                // the resources of the running configuration.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    // Hiding the placeholder and using replace means the pane shows only the
                    // latest chosen form; the other two buttons repeat this pattern with their own
                    // fragments.
                    findViewById(R.id.placeholder_info_message).setVisibility(View.GONE);
                    fragmentManager.beginTransaction().replace(R.id.feedback_details, new IssueOrBugFragment())
                            .commit();
                } else {
                    // Off a tablet the form opens as its own activity instead of filling a pane.
                    NewIssueActivity.start(context);
                }
            }
        });

        // Feature Request
        findViewById(R.id.feature_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getResources().getBoolean(R.bool.isTablet)) {
                    findViewById(R.id.placeholder_info_message).setVisibility(View.GONE);
                    fragmentManager.beginTransaction().replace(R.id.feedback_details, new FeatureRequestFragment())
                            .commit();
                } else {
                    FeatureRequestActivity.start(context);
                }
            }
        });

        // Comments
        findViewById(R.id.comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getResources().getBoolean(R.bool.isTablet)) {
                    findViewById(R.id.placeholder_info_message).setVisibility(View.GONE);
                    fragmentManager.beginTransaction().replace(R.id.feedback_details, new CommentsFragment()).commit();
                } else {
                    CommentsActivity.launch(context);
                }
            }
        });
    }
}
