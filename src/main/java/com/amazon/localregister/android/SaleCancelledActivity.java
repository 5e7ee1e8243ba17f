package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import com.amazon.localregister.android.model.cart.Cart;

/**
 * Activity that is started when sale is cancelled.
 */
public final class SaleCancelledActivity extends BaseActivity {

    /**
     * Starts SaleCancelledActivity
     *
     * @param context context used to start the activity
     */
    public static void startSaleCancelledActivity(Context context) {
        // The activity always starts fresh from the given context; no extras are passed.
        Intent intent = new Intent(context, SaleCancelledActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_cancelled);

        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        // Marks the shared cart as cancelled every time this screen is created.
        Cart.getInstance().setSaleCancelled(true);

        // Produce a vibration when the activity is started
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 1000 ms, one second.
        vibrator.vibrate(1000L);
    }

    @Override
    public final void onBackPressed() {
        // Back returns to MainActivity rather than the previous screen; the OK button goes the
        // same way.
        MainActivity.start(context);
    }
}
