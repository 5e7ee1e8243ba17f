/*
 * Hosts the discount editor layout, titles it as add or edit from the cart's current discount
 * rate, and hides the keyboard on back.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.android.util.AppUtils;

/**
 * Allows merchant to add/edit discount
 */
public final class EditDiscountActivity extends BaseActivity {
    /**
     * Start the activity
     * @param context context of the application
     */
    public static void start(final Context context) {
        context.startActivity(new Intent(context, EditDiscountActivity.class));
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_discount);
        // Only a rate of exactly 0.0 counts as no discount; any other value, including a negative
        // one, shows the edit title.
        getActionBar().setTitle(Cart.getInstance().getDiscountRate()
                == 0.0 ? R.string.add_discount : R.string.edit_discount);
    }

    @Override
    public final void onBackPressed() {
        // The keyboard is hidden through the discount field before the activity closes.
        AppUtils.hideKeyboard(findViewById(R.id.discount_value));
        super.onBackPressed();
    }
}
