package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Allows merchant to select a feature that they would like to request
 */
public final class FeatureRequestActivity extends BaseActivity {
    /**
     * Start the activity
     * @param context context of the activity
     */
    public static void start(final Context context) {
        // No extras are needed; the screen is built only from its layout and reads nothing from
        // the intent.
        context.startActivity(new Intent(context, FeatureRequestActivity.class));
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_request);
    }
}
