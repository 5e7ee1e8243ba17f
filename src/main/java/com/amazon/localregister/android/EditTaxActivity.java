package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Allows merchant to change the tax rate
 */
public final class EditTaxActivity extends BaseActivity {
    /**
     * Start the activity
     * @param context context of the application
     */
    public static void start(final Context context) {
        // No extras are needed; the tax screen reads nothing from the intent and always shows the
        // sales_tax title.
        context.startActivity(new Intent(context, EditTaxActivity.class));
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tax);
        getActionBar().setTitle(R.string.sales_tax);
    }
}
